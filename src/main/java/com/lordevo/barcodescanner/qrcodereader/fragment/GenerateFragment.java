/*
 * Shows a three-column grid of QR code and barcode content categories, each a label with a
 * drawable icon. Tapping one opens a data-entry activity chosen by the category's name, passing
 * that name and icon as the "title" and "icon" extras. onCreate captures the host activity before
 * any view exists. onCreateView then inflates the layout, wires the rate prompt, the grid and the
 * menu button in initView, requests a native ad into the nativead view, and finally fills the
 * category list in loadData. The adapter is given the same list instance that loadData clears and
 * refills afterwards.
 */
package com.lordevo.barcodescanner.qrcodereader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lordevo.barcodescanner.qrcodereader.adapter.CategoriesListAdapter;
import com.lordevo.barcodescanner.qrcodereader.models.Categories;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.ItemOffsetDecoration;

import java.util.ArrayList;

public class GenerateFragment extends Fragment {
    public FrameLayout frameLayout;
    /**
     * Public and read back inside the item click handler, which looks up the tapped entry through
     * the adapter's categoryList rather than through listCategories.
     */
    public CategoriesListAdapter categoryAdapter;
    private RecyclerView rvCategories;
    /**
     * One list object lives as long as the fragment instance; it is handed to the adapter in
     * initView and refilled by loadData on every onCreateView.
     */
    private ArrayList<Categories> listCategories = new ArrayList<>();
    /**
     * Application context taken from the host activity, so it does not tie the fragment to that
     * activity's lifetime.
     */
    private Context mContext;
    /**
     * Host activity captured once in onCreate and used later for the package name in the rate
     * link.
     */
    private Activity mActivity;
    private ImageView ivMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, when the fragment is already attached, so getActivity() here returns
        // the host rather than null.
        initVar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_create, container, false);
        initView(view);
        A_PreferenceManager.CustomrNativeAd(getActivity(), view.findViewById(R.id.nativead));
        // Runs after initView, so the adapter already exists when the list it was given is filled.
        loadData();
        return view;
    }

    private void initVar() {
        mActivity = getActivity();
        // Dereferences the activity directly, so initVar relies on being called only while the
        // fragment is attached.
        mContext = mActivity.getApplicationContext();
    }

    private void initView(View view) {
        EditText etFeedback = view.findViewById(R.id.etFeedback);
        LinearLayout llRate = view.findViewById(R.id.layoutRateUs);
        TextView tv = view.findViewById(R.id.tvRateUs);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLater = view.findViewById(R.id.tvLater);
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole rate prompt for this view only; a later onCreateView inflates a
                // fresh layout where the prompt is visible again.
                llRate.setVisibility(View.GONE);
            }
        });
        rvCategories = view.findViewById(R.id.rvCategories);
        categoryAdapter = new CategoriesListAdapter(getActivity(), this.listCategories, new CategoriesListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position comes from the clicked grid cell, and the category name at that
                // position decides which entry activity opens.
                String categoryName = categoryAdapter.categoryList.get(position).getCategoryName();
                // Matching is on the exact, case-sensitive category name, and placing default
                // first does not change that. For example, "Youtube" falls through from the
                // "Instagram" and "Facebook" labels into the social media branch. Names matching
                // no label, such as the Constants-based categories unless their values equal a
                // label, reach the generic entry activity.
                switch (categoryName) {
                    default:
                        // Every branch sends the same two extras, so each entry activity can read
                        // "title" and "icon" whatever category opened it.
                        startActivity(new Intent(getActivity(), EnterDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Wifi":
                        startActivity(new Intent(getActivity(), EnterWifiDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Instagram":
                    case "Facebook":
                    case "Youtube":
                        startActivity(new Intent(getActivity(), EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Email":
                        startActivity(new Intent(getActivity(), EnterEmailDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Contact":
                        startActivity(new Intent(getActivity(), EnterContactDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "SMS":
                        startActivity(new Intent(getActivity(), EnterSMSDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Geo":
                        startActivity(new Intent(getActivity(), EnterGeoDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "My Card":
                        startActivity(new Intent(getActivity(), EnterMyCardDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                    case "Calendar":
                        startActivity(new Intent(getActivity(), EnterCalendarDetailsForQRCodeAndBarcodeActivity.class)
                                .putExtra("title", categoryAdapter.categoryList.get(position).getCategoryName())
                                .putExtra("icon", categoryAdapter.categoryList.get(position).getIcon()));
                        break;
                }

            }
        });

        // Three columns, so the 14 categories from loadData fill five rows, with the last row
        // holding two cells.
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 3);
        gridLayout.setOrientation(RecyclerView.VERTICAL);
        rvCategories.setItemAnimator(new DefaultItemAnimator());
        rvCategories.setLayoutManager(gridLayout);
        // Adds spacing around each cell, sized from the dim_5 dimension resource.
        rvCategories.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.dim_5));
        rvCategories.setAdapter(categoryAdapter);
        ivMenu = view.findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        // Clearing first stops the entries from being added twice when onCreateView runs again on
        // the same fragment instance, since the list field outlives the view.
        listCategories.clear();

        // Insertion order is the grid order. Instagram lands at position 0 and fills the top-left
        // cell.
        listCategories.add(
                new Categories("Instagram", R.drawable.insta)
        );
        listCategories.add(
                new Categories("Facebook", R.drawable.fb)
        );listCategories.add(
                new Categories("Youtube", R.drawable.yt)
        );
        // These four names come from Constants and have no case label in the click switch, so they
        // go to the generic entry activity unless a constant's value equals a label.
        listCategories.add(
                new Categories(Constants.CATEGORY_CLIPBOARD, R.drawable.clipboard)
        );
        listCategories.add(
                new Categories(Constants.CATEGORY_TEXT, R.drawable.text)
        );
        listCategories.add(
                new Categories(Constants.CATEGORY_WEBSITE, R.drawable.website)
        );
        listCategories.add(
                new Categories(Constants.CATEGORY_PHONE, R.drawable.phone)
        );


        listCategories.add(
                new Categories("Email", R.drawable.email)
        );
        // Reuses the phone drawable, so Phone and Contact pass the same icon extra.
        listCategories.add(
                new Categories("Contact", R.drawable.phone)
        );
        listCategories.add(
                new Categories("SMS", R.drawable.sms)
        );
        listCategories.add(
                new Categories("Wifi", R.drawable.wifi)
        );
        listCategories.add(
                new Categories("Geo", R.drawable.geo)
        );
        listCategories.add(
                new Categories("Calendar", R.drawable.calendar)
        );
        // Added last, so it takes position 13 and sits in the fifth row beside Calendar.
        listCategories.add(
                new Categories("My Card", R.drawable.my_card)
        );

    }

}
