package mywork;

import android.content.Context;
import android.os.Environment;

import com.scanner.BodycannerCameraReal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The images that the scan screen saved: the .jpg files in the folder on external storage that is
 * named after the app, sorted by name.
 */
public class ImageStore
{
	private final Context context;

	public ImageStore(Context context)
	{
		this.context = context;
	}

	public ArrayList<String> getImagePaths()
	{
		ArrayList<String> paths = new ArrayList<>();
		File[] files = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isFile() && file.getName().endsWith(".jpg"))
					paths.add(file.getAbsolutePath());
			}
		}
		Collections.sort(paths);
		return paths;
	}
}
