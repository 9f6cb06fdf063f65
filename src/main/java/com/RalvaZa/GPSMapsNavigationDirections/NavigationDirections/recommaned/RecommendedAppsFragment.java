/*
 * Builds a recommended-apps screen from Recommanded.adsList, made of one banner card, a
 * three-column grid and a one-column list, where each entry shows a remote icon and opens its url
 * when tapped. onCreateView sets up image loading and screen sizes. Only when an active network
 * exists does it call splitAdsByUid to sort ads into HomeScreen.pinnedAds, bannerAds and
 * RecommendedAds.itemList, then shuffle the items, put the pinned ads in front and call
 * bindAdLists. bindAdLists deals each item at random into the grid or the list as parallel name,
 * app name and url lists, which the inner adapters and holders read by position. The holders size
 * their views from AppState.screenWidth, so that width must be set before any holder is created.
 */
package com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.recommaned;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.HomeScreen;
import com.RalvaZa.GPSMapsNavigationDirections.NavigationDirections.commonclasses.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scanner.BodycannerCameraReal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;

public final class RecommendedAppsFragment extends Fragment {
    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * view; splitAdsByUid refills it each time ads are split.
     */
    public static ArrayList<HashMap<String, String>> bannerAds = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> allApps;
    AdHelper helper = new AdHelper();
    ImageView bannerAppImage;
    ImageView adImage;
    TextView bannerAppName;
    CardView bannerCard;
    GridView gridView;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    RecyclerView gridAdsList;
    RecyclerView listAdsList;
    int count = 0;
    JSONArray jsonItems = null;
    int index = 0;
    /**
     * The three grid lists and the three list lists are parallel: index i in each group holds the
     * image file name, shown app name and target url of the same ad. bindAdLists appends to all
     * three of a group together, and the adapters and click handlers look them up by adapter
     * position, so the lists of a group must stay the same length.
     */
    ArrayList<String> gridNames = new ArrayList<>();
    ArrayList<String> gridAppNames = new ArrayList<>();
    ArrayList<String> gridUrls = new ArrayList<>();
    ArrayList<String> listNames = new ArrayList<>();
    ArrayList<String> listAppNames = new ArrayList<>();
    ArrayList<String> listUrls = new ArrayList<>();
    /**
     * Column count for the grid RecyclerView; the list RecyclerView uses a one-column
     * GridLayoutManager instead.
     */
    private int gridColumns = 3;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_products1, container, false);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        allApps = new ArrayList<>();
        // Reset before the network check, so with no network the item list stays empty and nothing
        // is bound.
        RecommendedAds.itemList = new ArrayList<>();
        DisplayImageOptions.Builder cb = new DisplayImageOptions.Builder();
        cb.showImageForEmptyUri(R.drawable.appicon);
        cb.showImageOnFail(R.drawable.appicon);
        cb.showImageOnLoading(R.drawable.appicon);
        cb.cacheInMemory(true);
        cb.cacheOnDisk(true);
        // RGB_565 stores each pixel in two bytes rather than four, at the cost of alpha, halving
        // memory for cached icons.
        cb.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = cb.build();
        // Stored before any holder exists, because GridAdHolder and ListAdHolder compute all their
        // sizes from AppState.screenWidth when the adapters create them.
        AppState.screenWidth = getResources().getDisplayMetrics().widthPixels;
        RecommendedAds.screenHeight = getResources().getDisplayMetrics().heightPixels;
        gridView = v.findViewById(R.id.gridview);
        gridAdsList = v.findViewById(R.id.recyler_grid_ads);
        listAdsList = v.findViewById(R.id.recyler_list_ads);
        gridAdsList.setNestedScrollingEnabled(false);
        listAdsList.setNestedScrollingEnabled(false);
        bannerCard = v.findViewById(R.id.bannerappcardview);
        bannerAppImage = v.findViewById(R.id.bannerappimage);
        bannerAppName = v.findViewById(R.id.baneradappname);
        adImage = v.findViewById(R.id.image);

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; only presence is checked,
        // not whether the network is connected, and in the null case neither RecyclerView gets an
        // adapter.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null) {
            splitAdsByUid();
            // Shuffling happens before the pinned ads are inserted, so only the other items are in
            // random order. Each insert goes to index 0, so the pinned ads end up reversed at the
            // front: pinned [A, B, C] gives [C, B, A, shuffled items].
            Collections.shuffle(RecommendedAds.itemList);

            for (int i = 0; i < HomeScreen.pinnedAds.size(); i++) {
                RecommendedAds.itemList.add(0, HomeScreen.pinnedAds.get(i));
            }
            // bindAdLists then deals these items at random between grid and list, so a pinned ad
            // leads whichever of the two it lands in.
            bindAdLists();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage("Check Internet Connection...");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // uids 100-102 are pinned to the top; the first other uid below 200 becomes the banner
    private static void splitAdsByUid() {
        // All three lists are rebuilt from Recommanded.adsList on every call. Only the first entry
        // of bannerAds is read later.
        RecommendedAds.itemList.clear();
        // Clearing before refilling means repeated calls never add the same pinned ad twice to
        // HomeScreen.pinnedAds.
        HomeScreen.pinnedAds.clear();
        bannerAds.clear();
        boolean noBannerYet = true;
        for (int i = 0; i < Recommanded.adsList.size(); i++) {

            // uid must parse as an int; parseInt throws NumberFormatException for a missing or
            // non-numeric uid and nothing here catches it. Ads whose uid is outside 100 to 199 are
            // dropped. Example: uids [150, 101, 120, 250] give pinned [101], banner [150], items
            // [120].
            if (Integer.parseInt(Recommanded.adsList.get(i).get("uid")) >= 100 && Integer.parseInt(Recommanded.adsList.get(i).get("uid")) < 200) {

                if (Integer.parseInt(Recommanded.adsList.get(i).get("uid")) == 100 || Integer.parseInt(Recommanded.adsList.get(i).get("uid")) == 101 || Integer.parseInt(Recommanded.adsList.get(i).get("uid")) == 102) {
                    HomeScreen.pinnedAds.add(Recommanded.adsList.get(i));
                } else {

                    if (noBannerYet) {
                        bannerAds.add(Recommanded.adsList.get(i));
                        noBannerYet = false;
                    } else {
                        RecommendedAds.itemList.add(Recommanded.adsList.get(i));
                    }

                }
            }
        }

    }

    /**
     * Clears and refills the six parallel lists from RecommendedAds.itemList, binds the banner
     * from bannerAds, then attaches new adapters to both RecyclerViews. Any exception is logged
     * and leaves whatever was already set up in place.
     */
    private void bindAdLists() {
        try {
            gridAppNames.clear();
            gridNames.clear();
            gridUrls.clear();
            listAppNames.clear();
            listNames.clear();
            listUrls.clear();
            for (int i = 0; i < RecommendedAds.itemList.size(); i++) {
                Random randomGenerator = new Random();
                // nextInt(5) gives 0 to 4; 0 or 1 sends the item to the grid and 2 to 4 to the
                // list, so each item goes to the grid with chance 2 in 5, independently of the
                // others, and either group may end up empty.
                int idx = randomGenerator.nextInt(5);

                if (idx != 0 && idx != 1) {
                    listAppNames.add(RecommendedAds.itemList.get(i).get("appname"));
                    listNames.add(RecommendedAds.itemList.get(i).get("name"));
                    listUrls.add(RecommendedAds.itemList.get(i).get("url"));
                } else {
                    gridAppNames.add(RecommendedAds.itemList.get(i).get("appname"));
                    gridNames.add(RecommendedAds.itemList.get(i).get("name"));
                    gridUrls.add(RecommendedAds.itemList.get(i).get("url"));

                }

            }

            // This inner try lets the grid and list still be set up without a banner: with
            // bannerAds empty, get(0) throws IndexOutOfBoundsException, which is only logged here.
            try {
                String appName = bannerAds.get(0).get("name");
                String dbAppName = bannerAds.get(0).get("appname");
                final String url = bannerAds.get(0).get("url");
                // The image URL is imageBaseUrl followed by the ad's name field, while its appname
                // field is the visible label. The card is made visible only when the image loads;
                // a failed load hides just the image and a cancelled one hides the whole card.
                ImageLoader.getInstance().displayImage(Recommanded.imageBaseUrl + appName, bannerAppImage, imageOptions, new ImageLoadingListener() {
                    public final void onLoadingStarted(String imageUri, View view) {

                    }

                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        bannerAppImage.setVisibility(View.GONE);
                    }

                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerCard.setVisibility(View.VISIBLE);


                    }

                    public final void onLoadingCancelled(String imageUri, View view) {
                        bannerCard.setVisibility(View.GONE);
                    }
                });
                bannerAppName.setText(dbAppName);

                bannerCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(url);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The first attempt opens the url as a new document task kept out of
                        // history; if no activity accepts it, the same url is retried without
                        // flags, and a second failure is only logged.
                        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                        goToMarket.addFlags(flags);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e2) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                            } catch (ActivityNotFoundException e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // New layout managers and adapters are created on every call, replacing any attached
            // earlier.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), gridColumns);
            gridAdsList.setHasFixedSize(true);
            gridAdsList.setLayoutManager(gridLayoutManager);

            // The adapter keeps the gridNames list itself, so its item count follows that list,
            // while gridAppNames and gridUrls are read at the same positions.
            GridAdAdapter gridAdapter = new GridAdAdapter(getActivity(), gridNames);
            gridAdsList.setAdapter(gridAdapter);

            GridLayoutManager listLayoutManager = new GridLayoutManager(getActivity(), 1);
            listAdsList.setHasFixedSize(true);
            listAdsList.setLayoutManager(listLayoutManager);

            ListAdAdapter listAdapter = new ListAdAdapter(getActivity(), listNames);
            listAdsList.setAdapter(listAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Grid cell holder; its click handler reads gridUrls, so it must only be created by
     * GridAdAdapter.
     */
    public final class GridAdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView appImage;
        TextView nameText;
        CardView cardView;
        TextView installText;
        final ProgressBar progressView;

        public GridAdHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appImage = itemView.findViewById(R.id.android_gridview_image_ads);
            nameText = itemView.findViewById(R.id.appname_gridview_ads);
            cardView = itemView.findViewById(R.id.card_view_ads_item);
            installText = itemView.findViewById(R.id.install);
            nameText.setSelected(true);
            progressView = itemView.findViewById(R.id.progress_view_ads);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Sizes scale from a 720-pixel reference width, multiplying before dividing so integer
            // division does not cut the factor to zero. At a 1080-pixel screen: card width
            // (int)(1080 / 3.5) = 308, card height 250 * 1080 / 720 = 375, icon 1080 / 6 = 180
            // square, name text 30 px.
            layout.width = (int) (AppState.screenWidth / 3.5);
            layout.height = 250 * AppState.screenWidth / 720;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appImage.getLayoutParams();
            layoutParams.width = AppState.screenWidth / 6;
            layoutParams.height = AppState.screenWidth / 6;
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * AppState.screenWidth / 720);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) installText.getLayoutParams();
            // Install label at a 1080-pixel screen: 150 * 1080 / 720 = 225 wide by 55 * 1080 / 720
            // = 82 high (82.5 truncated), with text 24 * 1080 / 720 = 36 px.
            layoutParams2.width = 150 * AppState.screenWidth / 720;
            layoutParams2.height = 55 * AppState.screenWidth / 720;
            installText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * AppState.screenWidth / 720);


        }

        @Override
        public final void onClick(View view) {
            // The adapter position indexes gridUrls, which bindAdLists filled in the same order as
            // gridNames, the adapter's data.
            int position = getAdapterPosition();
            String url = gridUrls.get(position);
            Uri uri = Uri.parse(url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            goToMarket.addFlags(flags);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                }
            }

        }
    }

    public final class GridAdAdapter extends RecyclerView.Adapter {

        ArrayList<String> items = new ArrayList<>();
        private Context context;

        public GridAdAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            return new GridAdHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because onCreateViewHolder here only returns GridAdHolder.
            final GridAdHolder viewHolder = (GridAdHolder) holder;
            viewHolder.nameText.setText(gridAppNames.get(position));
            // A failed or cancelled load hides the whole card; since holders are reused, a card
            // hidden this way shows again only when a later load into the same holder completes.
            ImageLoader.getInstance().displayImage(Recommanded.imageBaseUrl + gridNames.get(position), viewHolder.appImage, imageOptions, new ImageLoadingListener() {
                public final void onLoadingStarted(String imageUri, View view) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                }

                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.GONE);
                }

                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.VISIBLE);
                }

                public final void onLoadingCancelled(String imageUri, View view) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.GONE);
                }
            });


        }

        @Override
        public final int getItemCount() {
            // items is the same gridNames list passed in by bindAdLists, so the count matches the
            // grid's parallel lists.
            return items.size();
        }
    }

    /**
     * List row holder; its click handler reads listUrls, so it must only be created by
     * ListAdAdapter.
     */
    public final class ListAdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView appImage;
        TextView nameText;
        TextView installText;
        CardView cardView;
        final ProgressBar progressView;

        public ListAdHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appImage = itemView.findViewById(R.id.android_listsview_image_ads);
            nameText = itemView.findViewById(R.id.appname_listview_ads);
            nameText.setSelected(true);
            installText = itemView.findViewById(R.id.install);
            cardView = itemView.findViewById(R.id.card_view_ads_item_listview);

            progressView = itemView.findViewById(R.id.progress_view_adsList);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Row sizes at a 1080-pixel screen: card height 140 * 1080 / 720 = 210, icon 1080 / 5
            // = 216 wide by 130 * 1080 / 720 = 195 high, install label 270 by 108, name width
            // (int)(1080 / 2.5) = 432.
            layout.height = 140 * AppState.screenWidth / 720;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appImage.getLayoutParams();
            layoutParams.width = AppState.screenWidth / 5;
            layoutParams.height = 130 * AppState.screenWidth / 720;

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) installText.getLayoutParams();
            layoutParams1.width = AppState.screenWidth / 4;
            layoutParams1.height = AppState.screenWidth / 10;
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) nameText.getLayoutParams();
            layoutParams2.width = (int) (AppState.screenWidth / 2.5);


            // Text sizes are in raw pixels, so they scale with screen width rather than density:
            // 45 px for the name and 42 px for the install label at 1080 pixels.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * AppState.screenWidth / 720);
            installText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * AppState.screenWidth / 720);

        }

        @Override
        public final void onClick(View view) {
            // Same lookup as the grid: the position indexes listUrls, filled in step with
            // listNames; the launch and fallback match the banner's.
            int position = getAdapterPosition();
            String url = listUrls.get(position);
            Uri uri = Uri.parse(url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            goToMarket.addFlags(flags);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                }
            }


        }
    }

    public final class ListAdAdapter extends RecyclerView.Adapter {

        ArrayList<String> items = new ArrayList<>();
        private Context context;

        public ListAdAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_ads, null);
            return new ListAdHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder here only returns ListAdHolder.
            final ListAdHolder viewHolder = (ListAdHolder) holder;
            viewHolder.nameText.setText(listAppNames.get(position));

            // As in the grid, a failed or cancelled icon load hides the row's card until a later
            // load into that holder completes.
            ImageLoader.getInstance().displayImage(Recommanded.imageBaseUrl + listNames.get(position), viewHolder.appImage, imageOptions, new ImageLoadingListener() {
                public final void onLoadingStarted(String imageUri, View view) {
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                }

                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.GONE);

                }

                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.VISIBLE);
                }

                public final void onLoadingCancelled(String imageUri, View view) {
                    viewHolder.progressView.setVisibility(View.GONE);
                    viewHolder.cardView.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public final int getItemCount() {
            // items is the same listNames list passed in by bindAdLists, so the count matches
            // listAppNames and listUrls.
            return items.size();
        }
    }

}
