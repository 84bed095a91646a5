/*
 * Shows the saved history of created or scanned codes as a list under two tabs, and lets the user
 * open, copy, share, edit or delete entries. The selected tab sets createdORScanned, and both the
 * loading task and the delete task read it to choose which type of rows to touch in the database.
 * onCreateView builds the tabs, the list and the listeners, then onResume starts loadData: its
 * background step fetches the rows and its main-thread step refills arrayList and sets the
 * empty-state views. Row menu actions share a code image, open an edit screen chosen by category
 * name, or confirm and run deleteHistory, which deletes in the background and then updates
 * arrayList and the adapter on the main thread.
 */
package com.lordevo.barcodescanner.qrcodereader.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterCalendarDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterContactDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterEmailDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterGeoDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterMyCardDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSMSDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSocialMediaDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterWifiDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.MainActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.ResultActivity;
import com.lordevo.barcodescanner.qrcodereader.adapter.HistoryAdapter;
import com.lordevo.barcodescanner.qrcodereader.database.AppDatabase;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.CodeGenerator;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Set once in onCreate through initVar; mContext is the application context, so the adapter,
     * layout manager and clipboard copy do not use the activity context.
     */
    public Activity mActivity;
    public Context mContext;
    public RecyclerView mRecyclerView;
    public TextView noResultView;
    /**
     * Filter shared by loading and deleting: tab 0 sets CREATED_TYPE and tab 1 sets SCANNED_TYPE.
     * The default matches the first tab, which TabLayout selects when it is added to an empty
     * layout.
     */
    public int createdORScanned = Constants.CREATED_TYPE;

    public HistoryAdapter adapter;
    /**
     * Created in initFunctionality and afterwards only changed in place (clear, addAll, remove),
     * never reassigned; both async tasks change it only in their onPostExecute steps.
     */
    public ArrayList<History> arrayList;
    private BroadcastReceiver mediaDeletedBroadcast;
    /**
     * Delete-all icon for the current tab; deleteHistory makes it INVISIBLE when the list empties
     * and loadData makes it VISIBLE again once rows exist.
     */
    public ImageView ivDelete;
    private IntentFilter intentFilterActivities;
    private TabLayout tabLayout;
    private ImageView ivMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The views must be bound before the ad calls and initFunctionality use them, and
        // initFunctionality must create the adapter before initListener attaches its click
        // listener.
        initView(view);
        A_PreferenceManager.CustomrBannerAd(getActivity(), view.findViewById(R.id.nativead));
        A_PreferenceManager.admobBannerCall(getActivity(), view.findViewById(R.id.adview));
        initFunctionality();
        initListener();
        return view;
    }

    /**
     * Despite its name this registers nothing and only reloads the list for the current tab.
     */
    private void registerBroadcast() {
        loadHistoryData();
    }

    private void unRegisterReceivers() {
        AppLogger.getInstance().e("UN-REGISTER", "============");
        // The null check keeps a second call from unregistering twice, since the field is cleared
        // after the first.
        if (mediaDeletedBroadcast != null) {
            getActivity().unregisterReceiver(mediaDeletedBroadcast);
            mediaDeletedBroadcast = null;
        }
    }

    private void initVar() {
        // Runs from onCreate, when the fragment is already attached, so getActivity returns the
        // host activity here.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        noResultView = view.findViewById(R.id.noResultView);
        ivDelete = view.findViewById(R.id.ivDelete);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // The tabs are rebuilt from scratch each time the view is created, so a recreated view
        // never holds duplicate tabs.
        tabLayout.removeAllTabs();
        TabLayout.Tab tab = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab.setText("Created");
        tabLayout.addTab(tab, 0);
        tab2.setText("Scanned");
        tabLayout.addTab(tab2, 1);
        // The listener is added after both tabs exist, so the automatic selection of the first tab
        // does not trigger a load; the first load comes from onResume.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int pos = tab.getPosition();

                // Switching tabs changes the filter before reloading, so the task reads the new
                // type; for example, choosing "Scanned" sets SCANNED_TYPE and then lists only
                // scanned rows.
                if (pos == 0) {
                    createdORScanned = Constants.CREATED_TYPE;
                    loadHistoryData();
                } else if (pos == 1) {
                    createdORScanned = Constants.SCANNED_TYPE;
                    loadHistoryData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does not reload the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        ivMenu = view.findViewById(R.id.ivMenu);

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast works only when the host is MainActivity; any other host throws, and
                // the catch just prints the stack trace, so the drawer stays closed.
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void initFunctionality() {
        // The list starts empty and the adapter is given this same list object, which the tasks
        // later refill in place.
        arrayList = new ArrayList<>();
        adapter = new HistoryAdapter(mContext, arrayList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        // The rows are loaded by onResume, which always follows.

    }


    @Override
    public void onResume() {
        // Reloading on every resume makes the list reflect edits or new codes saved on other
        // screens once the user comes back.
        super.onResume();
        registerBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers are released only when the activity is really finishing, not on an ordinary
        // pause such as opening another screen.
        if (getActivity().isFinishing()) {
            unRegisterReceivers();
        }
    }

    /**
     * Reads the rows in the background; onPostExecute replaces the shared list with them on the
     * main thread, where the adapter reads it, and notifies the adapter.
     */
    public void loadHistoryData() {
        // A fresh task is created on each call because an AsyncTask instance can run only once.
        new loadData(getActivity()).execute();
    }

    /**
     * Loads the rows of the current type off the main thread and publishes them to the list and
     * empty-state views.
     */
    private class loadData extends AsyncTask<Void, Void, List<History>> {
        private WeakReference<Activity> weakActivity;

        public loadData(Activity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public List<History> doInBackground(Void... voids) {
            // createdORScanned is read when the background step runs, not when the task is
            // created, so a tab switch before that point changes which type is fetched.
            List<History> historyList = AppDatabase.getInstance(getActivity()).historyDao().getAllByType(createdORScanned);

            if (historyList != null && historyList.size() > 0) {
                // Each row's icon is derived from its content text here in the background, so the
                // adapter receives rows that already carry their icons.
                for (int i = 0; i < historyList.size(); i++) {
                    historyList.get(i).setIcon(AppUtils.getCategoryIconFromContent(historyList.get(i).content));
                }
            }
            return historyList;
        }

        @Override
        public void onPostExecute(List<History> historyList) {
            if (arrayList != null) {
                // A null result is treated like an empty one: the list is cleared and the
                // empty-state branch runs.
                arrayList.clear();
                if (historyList != null) {
                    arrayList.addAll(historyList);
                }
                adapter.notifyDataSetChanged();
                if (arrayList.size() > 0) {
                    noResultView.setVisibility(View.GONE);
                    // views may have been hidden after a delete-all on another tab
                    mRecyclerView.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    // Only the empty view is shown here, in the words of the current tab; the
                    // recycler view and delete icon keep whatever visibility they had.
                    noResultView.setVisibility(View.VISIBLE);
                    // For example, an empty Created tab shows no_history_create and an empty
                    // Scanned tab shows no_history_scan.
                    noResultView.setText(createdORScanned == Constants.CREATED_TYPE ? R.string.no_history_create : R.string.no_history_scan);
                }
            }
        }
    }

    /**
     * Must run after initFunctionality, because it calls into the adapter created there.
     */
    private void initListener() {
        adapter.setClickListener(new HistoryAdapter.ClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The whole History row is passed as an extra, so History must be Parcelable or
                // Serializable for putExtra to accept it.
                startActivity(new Intent(getActivity(), ResultActivity.class).putExtra("objHistory", adapter.historyList.get(position)));
            }

            @Override
            public void onMenuClicked(int i, View view) {
                try {

                    // The popup is anchored to the row's menu view, so it opens next to the tapped
                    // row.
                    PopupMenu p = new PopupMenu(getActivity(), view);

                    p.getMenuInflater().inflate(R.menu.history_menu, p.getMenu());

                    p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // A true result marks the menu click as handled; copy, share and
                            // delete end with true, while edit, an unknown item or a share that
                            // throws return false.
                            if (item.getItemId() == R.id.historyCopy) {
                                // Copies the row's raw content text, not an image, to the
                                // clipboard.
                                AppUtils.copyToClipboard(mContext, arrayList.get(i).content);
                                return true;
                            } else if (item.getItemId() == R.id.historyShare) {

                                try {
                                    // A saved image is shared only when its path is non-null,
                                    // non-empty and the file still exists; otherwise a fresh image
                                    // is generated from the content.
                                    if (adapter.historyList.get(i).image_path != null && adapter.historyList.get(i).image_path.length() > 0 && new File(adapter.historyList.get(i).image_path).exists()) {
                                        AppUtils.share(mActivity, adapter.historyList.get(i).image_path);
                                    } else {
                                        CodeGenerator codeGenerator = new CodeGenerator();
                                        // Any codeType other than Constants.QR_CODE is drawn as a
                                        // barcode, so unknown types fall to the barcode generator.
                                        if (!adapter.historyList.get(i).codeType.equals(Constants.QR_CODE)) {
                                            codeGenerator.generateBarFor(adapter.historyList.get(i).content);
                                        } else {
                                            codeGenerator.generateQRFor(adapter.historyList.get(i).content);
                                        }

                                        // The listener is attached before execute(), so the
                                        // generator already has both its content and its listener
                                        // when it starts.
                                        codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
                                            @Override
                                            public void onResult(Bitmap image) {
                                                // A null bitmap means generation failed; the toast
                                                // names "QR code" or "Barcode" using the same
                                                // codeType test that chose the generator.
                                                if (image == null) {
                                                    AppUtils.showToast(getActivity(), "Problem while sharing " + (adapter.historyList.get(i).codeType.equals(Constants.QR_CODE) ? "QR code" : "Barcode"));
                                                } else {
                                                    // The bitmap is first written to the cache
                                                    // directory, with an empty string passed as the
                                                    // name, and the resulting path is shared.
                                                    AppUtils.share(mActivity, AppUtils.saveBitmapInCacheDir(getActivity(), image, ""));
                                                }
                                            }
                                        });
                                        codeGenerator.execute();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }

                            } else if (item.getItemId() == R.id.historyEdit) {
                                // The edit screen is chosen by an exact, case-sensitive match on
                                // categoryName; any other value, including a differently cased
                                // one, opens the generic details screen.
                                switch (adapter.historyList.get(i).categoryName) {
                                    case "Wifi":
                                        // Every branch passes the same four extras: title, icon,
                                        // the row itself and isEdit set to true, so the target
                                        // screen opens in edit mode with the row's values.
                                        startActivity(new Intent(getActivity(), EnterWifiDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "Calendar":
                                        startActivity(new Intent(getActivity(), EnterCalendarDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "Contact":
                                        startActivity(new Intent(getActivity(), EnterContactDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    // The three social categories fall through to one shared
                                    // social-media edit screen.
                                    case "Facebook":
                                    case "Instagram":
                                    case "Youtube":
                                        startActivity(new Intent(getActivity(), EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "Email":
                                        startActivity(new Intent(getActivity(), EnterEmailDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "Geo":
                                        startActivity(new Intent(getActivity(), EnterGeoDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "My Card":
                                        startActivity(new Intent(getActivity(), EnterMyCardDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    case "SMS":
                                        startActivity(new Intent(getActivity(), EnterSMSDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                    default:
                                        startActivity(new Intent(getActivity(), EnterDetailsForQRCodeAndBarcodeActivity.class)
                                                .putExtra("title", adapter.historyList.get(i).categoryName)
                                                .putExtra("icon", adapter.historyList.get(i).getIcon())
                                                .putExtra("objHistory", adapter.historyList.get(i))
                                                .putExtra("isEdit", true));
                                        break;
                                }
                                // Edit returns false here instead of reaching the common return
                                // true below.
                                return false;

                            } else if (item.getItemId() == R.id.historyDelete) {
                                try {
                                    // Nothing is deleted until the user confirms with "Yes"; "No"
                                    // only dismisses the dialog.
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Confirm");
                                    builder.setMessage("Are you sure you want to delete this history?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // AsyncTask takes String arguments, so the id and the
                                            // position are turned into strings; deleteHistory
                                            // parses them back. For example, row id 17 at position
                                            // 2 with image path p is passed as ("17", p, "2").
                                            new deleteHistory(getActivity()).execute(String.valueOf(adapter.historyList.get(i).id), adapter.historyList.get(i).image_path, i + "");
                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    final AlertDialog alert = builder.create();
                                    // The button colors are set in onShow because AlertDialog only
                                    // returns its buttons from getButton once the dialog has been
                                    // shown.
                                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface arg0) {
                                            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey_font));
                                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                        }
                                    });
                                    alert.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Item ids that match none of the four actions are reported as not
                                // handled.
                                return false;
                            }

                            return true;

                        }
                    });
                    p.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // Deletes every row of the current tab's type, after confirmation.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm");
                    // For example, on the Scanned tab the message reads "Are you sure you want to
                    // delete all scanned QR code & Barcode history?".
                    builder.setMessage("Are you sure you want to delete all " + (createdORScanned == Constants.CREATED_TYPE ? "created QR code & Barcode" : "scanned QR code & Barcode") + " history?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Calling execute with no arguments is what selects the delete-all
                            // branch in doInBackground.
                            new deleteHistory(getActivity()).execute();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey_font));
                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    });

                    alert.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Deletes either one row (three string arguments) or all rows of the current type (no
     * arguments), and then updates the list on the main thread.
     */
    class deleteHistory extends AsyncTask<String, Void, Void> {
        private WeakReference<Activity> weakActivity;

        public deleteHistory(Activity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        /**
         * -1 means no single row was removed, which makes onPostExecute do a full refresh instead
         * of a single-item removal.
         */
        private int pos = -1;
        private boolean deletedAll = false;

        @Override
        public Void doInBackground(String... strings) {
            try {
                // The argument count alone chooses the mode: zero means delete all, and anything
                // else is read as id, image path and position.
                if (strings.length == 0) {
                    AppDatabase.getInstance(getActivity()).historyDao().deleteAllHistory(createdORScanned);
                    // Image files are removed in bulk only for created codes; deleting all scanned
                    // history leaves files on disk.
                    if (createdORScanned == Constants.CREATED_TYPE) {
                        AppUtils.deleteAllFiles();
                    }
                    deletedAll = true;
                } else {
                    AppDatabase.getInstance(getActivity()).historyDao().deleteHistoryById(Integer.parseInt(strings[0]));
                    AppUtils.deleteFile(strings[1]);
                    // The position is recorded only after the row and its file are deleted; if
                    // either step throws, pos stays -1 and arrayList is left unchanged.
                    pos = Integer.parseInt(strings[2]);
                }
            } catch (Exception e) {
                // Failures are only printed; onPostExecute still runs and refreshes the adapter
                // from the unchanged list.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The list and views are touched only while the activity the task started from is
            // still held by the weak reference.
            if (weakActivity.get() != null) {
                try {
                    // The list is changed here, on the main thread that the adapter reads it from.
                    // Removal is by index, so the position must still match the list as it was
                    // when the menu was opened.
                    if (deletedAll) {
                        arrayList.clear();
                    } else if (pos >= 0) {
                        arrayList.remove(pos);
                    }
                    // An empty list hides the recycler view (GONE) and the delete icon (INVISIBLE)
                    // and shows the tab's empty text; loadData later makes them visible again.
                    if (arrayList == null || arrayList.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                        noResultView.setText(createdORScanned == Constants.CREATED_TYPE ? getString(R.string.no_history_create) : getString(R.string.no_history_scan));
                        mRecyclerView.setVisibility(View.GONE);
                        ivDelete.setVisibility(View.INVISIBLE);
                    }


                    // A single delete animates the removal of that one position; delete-all or a
                    // failed single delete falls back to a full refresh.
                    if (pos >= 0)
                        adapter.notifyItemRemoved(pos);
                    else
                        adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
