/*
 * Runs the second step of placing an ad. The user picks a city and sub-city, a category chain of
 * up to three levels, a map point, images within the plan's allowance, and accepts the rules; the
 * result is then posted together with the title, description, phone and plan passed in the
 * launching Intent. Each spinner is filled from a Volley response with a placeholder row at
 * position 0, so a selected position p always maps to index p-1 of the parallel model list. When
 * the "checkedit" extra is "99" the screen edits an existing ad: stored ids preselect each spinner
 * as its list arrives, and existing images are downloaded ahead of new picks in one thumbnail
 * strip. On submit it posts to the edit endpoint instead of the create endpoint. Picked images are
 * kept as URIs and are Base64-encoded only when the submit button is pressed.
 */
package com.zendenex.bankmashaghel.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendenex.bankmashaghel.Adapter.ImagesAdsAdapter;
import com.zendenex.bankmashaghel.Fragment.WorkaroundMapFragment;
import com.zendenex.bankmashaghel.Model.CategoryModel;
import com.zendenex.bankmashaghel.Model.CityModel;
import com.zendenex.bankmashaghel.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so initMAp can pass this activity to getMapAsync, and onMapReady
 * then receives the map.
 */
public class AddAds2Activity extends BaseActivity implements OnMapReadyCallback {


    private static final String TAG = "SampleActivity";
    private LinearLayout lins;
    private TextView txt_money, ads_desc_tv, txt_role;
    private CheckBox checkBox;
    private Marker marker;
    private Button btn_select_img, btn_ok;
    private Spinner spinner_city, spinner_subcity, spinner_cat, spinner_subcat, spinner_subcat2;
    private ImageView img_back;
    private RequestQueue requestQueueCity, requestQueueCat, requestQueueAds;
    private RecyclerView rec_add_ads;
    private ImagesAdsAdapter imagesAdsAdapter;
    private GoogleMap mMap;
    private ProgressDialog pd;
    private LinearLayout gallery_ll;
    private HorizontalScrollView scrollview_gallery;
    /**
     * Keyed by the value remainingPhoto had just before each pick. For example, with an allowance
     * of 3 the first picked image is stored under 3 and the second under 2.
     */
    private HashMap<Integer, Uri> imageUriMap = new HashMap<>();

    private final int IMG_REQUEST = 1;
    private List<Bitmap> bitmapList = new ArrayList<>();
    private Uri uri;
    /**
     * New images picked in this session, in pick order. In the thumbnail strip they sit after the
     * sizeOfListUr existing images, so thumbnail position p maps to uriList index p -
     * sizeOfListUr.
     */
    private ArrayList<Uri> uriList = new ArrayList<>();
    /**
     * Thumbnails backing imagesAdsAdapter. Downloaded existing images are inserted at the front
     * and new picks are appended, so this list lines up with arrayListUrlEditimage followed by
     * uriList.
     */
    private ArrayList<Bitmap> urlListBitmap = new ArrayList<>();
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches it.
     */
    private static final int REQUEST = 112;
    /**
     * Number of existing images still at the front of the thumbnail list. The removal callback
     * compares a position against it to decide which backing list loses the item.
     */
    private int sizeOfListUr = 0;
    private int imageCount;
    /**
     * Slots left for new images. It starts at the plan allowance, drops by one per pick and rises
     * by one per removal. It is the value shown on the select button and checked before the picker
     * opens.
     */
    private int remainingPhoto;
    /**
     * Set to 1 until DownloadFilesTask first delivers its thumbnails, then 0.
     */
    private int flag = 1;
    private HashMap<Integer, String> imageBase64UriMap = new HashMap<>();
    private CategoryModel categoryModel;
    private List<CategoryModel> categoryModels = new ArrayList();
    private List<CategoryModel> subCategoryModels = new ArrayList();
    private List<CategoryModel> subCategoryModels2 = new ArrayList();
    private List<CityModel> cityModels = new ArrayList();
    private List<CityModel> subCityModels = new ArrayList();
    private CityModel cityModel;
    private ArrayAdapter<String> arrayAdapterCat, arrayAdapterSubCat, arrayAdapterSubCat2, arrayAdapterCity, arrayAdapterSubCity;
    private List<CityModel> subCatModels = new ArrayList();
    private List<String>
            citySpinner = new ArrayList<>(), subCitySpinner = new ArrayList<>();
    private List<String> catSppiner = new ArrayList<>(), subcatSppiner = new ArrayList<>(), subcatSppiner2 = new ArrayList<>();
    /**
     * Base64 strings of the new images, rebuilt on each submit and sent as img0, img1 and so on.
     */
    private List<String> imglist64 = new ArrayList<>();
    private ArrayList<String> arrayCatList = new ArrayList<>(), arraySubCatList = new ArrayList<>(), arraySubCatList2 = new ArrayList<>();
    private ArrayList<String> arrayCityList = new ArrayList<>(), arraySubCity = new ArrayList<>();
    /**
     * URLs of the ad's existing images in edit mode. Removing a thumbnail removes its URL, and
     * whatever remains is sent back joined into allImageUrl.
     */
    private ArrayList<String> arrayListUrlEditimage = new ArrayList<>();
    private String subCityId, cityId, catId, subCatId, subCatId2, plan_id, planId, titleAds, decAds, mobileAds, adsImages, adsid, lat, lan;

    private String checkEdit;
    /**
     * Kept image URLs joined with a trailing ';' after each one. For example, two URLs a and b
     * give "a;b;".
     */
    private String allImageUrl = "";
    private ScrollView myscrollview;

    /**
     * Appends a square thumbnail for the given URI to gallery_ll; Picasso fits the image inside
     * the view without cropping.
     */
    private void addImageToGalleryLL(Uri uri) {
        ImageView imageView = new ImageView(AddAds2Activity.this);
        // Converts 100 dp to pixels for the current screen; at density 2.0 this gives 200 px.
        float dpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) dpx, (int) dpx));
        Picasso.with(this).load(uri).fit().centerInside().into(imageView);
        gallery_ll.addView(imageView);
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        scrollview_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ads2);
        // Views must be bound before the extras are written into txt_money, ads_desc_tv and btn_ok
        // below.
        intializeview();
        Intent intent = getIntent();
        planId = intent.getStringExtra("planid");
        titleAds = intent.getStringExtra("title");
        decAds = intent.getStringExtra("dec");
        mobileAds = intent.getStringExtra("mobile");
        String planmoney = intent.getStringExtra("planmoney");
        // A missing "planimgcnt" extra gives 0, so no image can be picked and the select button
        // shows 0.
        int planimgcnt = intent.getIntExtra("planimgcnt", 0);
        String plandesc = intent.getStringExtra("plandesc");
        checkEdit = intent.getStringExtra("checkedit");

        // onMapReady reads lat and lan in edit mode; they are assigned from the extras further
        // down in this method.
        initMAp();
        txt_money.setText(planmoney);
        ads_desc_tv.setText(plandesc);
        imageCount = planimgcnt;
        remainingPhoto = planimgcnt;

        // Edit mode: the button label changes, the stored ids and coordinates are read for
        // preselection, and existing images are loaded.
        if (checkEdit.equals("99")) {
            btn_ok.setText("ویرایش");
            cityId = intent.getStringExtra("cityid");

            subCityId = intent.getStringExtra("subcityid");
            catId = intent.getStringExtra("catid");
            subCatId = intent.getStringExtra("subcatid");
            subCatId2 = intent.getStringExtra("subCatId2");
            adsImages = intent.getStringExtra("adsimage");
            adsid = intent.getStringExtra("adsid");
            plan_id = intent.getStringExtra("planid");


            lat = intent.getStringExtra("lat");
            lan = intent.getStringExtra("lan");
            int imgnum = intent.getIntExtra("image_used", 0);
            // Images already attached to the ad count against the allowance. For example, an
            // allowance of 5 with 2 used leaves 3 slots.
            remainingPhoto -= imgnum;

            if (adsImages != null) {
                // String.split drops trailing empty strings, so "u1;u2;" yields two URLs and
                // sizeOfListUr becomes 2.
                String[] separated = adsImages.split(";");
                sizeOfListUr = separated.length;
                for (int i = 0; i < separated.length; i++)
                    arrayListUrlEditimage.add(separated[i]);
                // Downloads the existing images off the main thread; the thumbnails are prepended
                // when the task finishes.
                new DownloadFilesTask().execute();

            }
        }

        // Lists are recreated here, before any request is queued, so each placeholder below ends
        // up at index 0 and the server rows follow it.
        citySpinner = new ArrayList<>();
        subCitySpinner = new ArrayList<>();
        subcatSppiner = new ArrayList<>();
        subCatModels = new ArrayList();
        citySpinner.add(0, "شهر");
        subCitySpinner.add(0, "شهرستان");
        catSppiner.add(0, "دسته بندی");
        subcatSppiner.add(0, "زیر دسته");
        subcatSppiner2.add(0, "زیر دسته");


        // One queue shared by the city, sub-city and both subcategory requests; the category and
        // submit requests use their own queues.
        requestQueueCity = Volley.newRequestQueue(AddAds2Activity.this);
        postVolleyCity();
        postVolleyCategory();


        updateSelectPhotoUI();
        btn_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored once the allowance is used up.
                if (remainingPhoto > 0) {
                    selectImage();
                }
            }
        });

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder row is skipped. For ArrayAdapter the item id equals the
                // position, so picking the third row (position 2) reads cityModels index 1.
                if (!adapterView.getItemAtPosition(i).equals("شهر")) {
                    try {
                        int selected = (int) spinner_city.getSelectedItemId() - 1;

                        cityId = cityModels.get(selected).getId();
                        // Reloads the sub-city list for the chosen city; postVolleySubCity first
                        // empties the previous list.
                        postVolleySubCity();

                    } catch (Exception e) {
                        // Any failure here, such as an index outside cityModels, is only printed
                        // and the selection is left unprocessed.
                        System.out.println("ex " + e.toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_subcity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!adapterView.getItemAtPosition(i).equals("شهرستان")) {
                    try {
                        // Shifts the position past the placeholder row to index subCityModels.
                        i = i - 1;
                        LatLng latLng = new LatLng(subCityModels.get(i).getLat(), subCityModels.get(i).getLon());
                        // Drops a marker at the sub-city's coordinates and zooms to level 16. lat
                        // and lan are not changed here; only a map tap sets the coordinates that
                        // are submitted.
                        marker = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(""));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        ((WorkaroundMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                            @Override
                            public void onTouch() {
                                // Stops the outer scroll view from taking the touch, so drag
                                // gestures reach the map.
                                myscrollview.requestDisallowInterceptTouchEvent(true);
                            }
                        });


                    } catch (Exception e) {
                        System.out.println("ex " + e.toString());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder category empties the second-level subcategory list. The
                // first-level list is left as it is.
                if (adapterView.getItemAtPosition(i).equals("دسته بندی")) {
                    subCategoryModels2.clear();
                    if (arrayAdapterSubCat2 != null) {
                        arrayAdapterSubCat2.clear();
                    }
                } else {

                    subCategoryModels2.clear();
                    if (arrayAdapterSubCat2 != null) {
                        arrayAdapterSubCat2.clear();
                    }
                    // Position minus one indexes categoryModels. The new catId is read when
                    // postVolleySubCat builds its parameters.
                    int selectedCat = (int) spinner_cat.getSelectedItemId() - 1;
                    catId = categoryModels.get(selectedCat).getId();
                    postVolleySubCat();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_subcat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!adapterView.getItemAtPosition(i).equals("زیر دسته")) {

                    String id;
                    int selectedCat = (int) spinner_subcat.getSelectedItemId() - 1;
                    // The chosen first-level subcategory id is passed on to load the second-level
                    // list.
                    id = subCategoryModels.get(selectedCat).getId();
                    Log.i("testspinner", "" + id);
                    postVolleySubCat2(id);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        txt_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules page in the in-app WebViewActivity, which takes the address from
                // the "url" extra.
                Intent in = new Intent(AddAds2Activity.this, WebViewActivity.class);
                in.putExtra("url", "http://adsite.example/page.php?page=law_page");
                startActivity(in);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value is the selected position, where 0 means the placeholder row is still
                // selected.
                long city = spinner_city.getSelectedItemId();
                long subCity = spinner_subcity.getSelectedItemId();
                long cat = spinner_cat.getSelectedItemId();
                long subcat = spinner_subcat.getSelectedItemId();
                long subcat2 = spinner_subcat.getSelectedItemId();
                // In edit mode, existing images alone satisfy the one-image minimum; a new ad
                // needs at least one new pick.
                if (checkEdit.equals("99")) {

                    if (uriList.isEmpty() && arrayListUrlEditimage.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "انتخاب حداقل ۱ تصویر الزامی است.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {

                    if (uriList.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "انتخاب حداقل ۱ تصویر الزامی است.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // City, sub-city, category and first subcategory must all be past the placeholder.
                // The second-level subcategory is optional.
                if (city == 0 || subCity == 0 || subcat == 0 || cat == 0) {
                    Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید", Toast.LENGTH_SHORT).show();
                } else {
                    // The rules checkbox is checked only after the selections pass, so an
                    // incomplete form shows the input message first.
                    if (!checkBox.isChecked()) {
                        Toast.makeText(getApplicationContext(), "لطفا قوانین و مقررات را بپذیرید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int selected = (int) spinner_city.getSelectedItemId() - 1;
                    int selectedSubCity = (int) spinner_subcity.getSelectedItemId() - 1;
                    int selectedCat = (int) spinner_cat.getSelectedItemId() - 1;
                    int selectedSubCat = (int) spinner_subcat.getSelectedItemId() - 1;
                    // If the second-level spinner has no rows, getSelectedItemId returns
                    // AdapterView.INVALID_ROW_ID (Long.MIN_VALUE). Its low 32 bits are zero, so
                    // the cast gives 0 and this evaluates to -1.
                    int selectedSubCat2 = (int) spinner_subcat2.getSelectedItemId() - 1;

                    cityId = cityModels.get(selected).getId();
                    subCityId = subCityModels.get(selectedSubCity).getId();
                    catId = categoryModels.get(selectedCat).getId();
                    subCatId = subCategoryModels.get(selectedSubCat).getId();
                    // A real second-level row is read only when the list has entries and a
                    // non-placeholder row is chosen. Position 0, or no selection (-1), sends "0".
                    if (subCategoryModels2.size() > 0 && selectedSubCat2 > -1) {
                        subCatId2 = subCategoryModels2.get(selectedSubCat2).getId();
                    }
                    if (selectedSubCat2 == -1) {
                        subCatId2 = "0";

                    }
                    System.out.println("cityId" + cityId);
                    System.out.println("subCityId" + subCityId);
                    System.out.println("catId" + catId);
                    System.out.println("subCatId" + subCatId);


                    Toast.makeText(getApplicationContext(), "لطفا چند ثانیه صبر کنید...", Toast.LENGTH_SHORT).show();
                    // The dialog cannot be cancelled. Every response path of the submit requests
                    // dismisses it, as does the encoding failure below.
                    pd = new ProgressDialog(AddAds2Activity.this);
                    pd.setMessage("لطفا صبر کنید");
                    pd.setCancelable(false);
                    pd.show();
                    // Cleared so a second submit does not send images from the first one twice.
                    imglist64.clear();
                    for (int i = 0; i < uriList.size(); i++) {
                        String convert = imageToString(uriList.get(i));
                        // If any image fails to encode, the whole submit stops; imageToString has
                        // already shown the error toast.
                        if (convert == null) {
                            pd.dismiss();
                            return;
                        }
                        imglist64.add(convert);
                    }
                    // Rebuilt from scratch on each submit so the kept URLs are not appended twice.
                    allImageUrl = "";
                    if (arrayListUrlEditimage.size() > 0) {
                        for (int i = 0; i < arrayListUrlEditimage.size(); i++) {
                            Log.v("planIdEdit", arrayListUrlEditimage.get(i) + "    " + i);
                            allImageUrl = allImageUrl + arrayListUrlEditimage.get(i) + ";";
                        }

                    }
                    // The same collected fields go to the edit endpoint in edit mode and to the
                    // create endpoint otherwise.
                    if (checkEdit.equals("99")) {
                        postVolleyAdsEditEdn();

                    } else {
                        postVolleyAds();

                    }


                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateSelectPhotoUI() {
        // For example, with 3 slots left the label reads the select text followed by "(3)".
        btn_select_img.setText(String.format("انتخاب عکس (%s)", remainingPhoto));
    }

    /**
     * Binds every view used elsewhere, sets up the horizontal thumbnail strip, and wires thumbnail
     * removal to the image lists and the allowance.
     */
    private void intializeview() {
        txt_role = findViewById(R.id.txt_role);
        checkBox = findViewById(R.id.checkbox);
        myscrollview = findViewById(R.id.scrollview);
        lins = findViewById(R.id.lins);
        btn_select_img = findViewById(R.id.btn_select_img);
        spinner_city = findViewById(R.id.spinner_city);
        spinner_subcity = findViewById(R.id.spinner_subcity);
        txt_money = findViewById(R.id.txt_money);
        ads_desc_tv = findViewById(R.id.ads_desc_tv);
        btn_ok = findViewById(R.id.btn_ok);
        spinner_cat = findViewById(R.id.spinner_cat);
        spinner_subcat = findViewById(R.id.spinnr_subcat);
        spinner_subcat2 = findViewById(R.id.spinnr_subcat2);
        gallery_ll = findViewById(R.id.gallery_ll);
        img_back = findViewById(R.id.img_back);
        scrollview_gallery = findViewById(R.id.scrollview_gallery);
        rec_add_ads = findViewById(R.id.rec_add_ads);
        rec_add_ads.setHasFixedSize(true);
        rec_add_ads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesAdsAdapter = new ImagesAdsAdapter(urlListBitmap, getApplicationContext(), new ImagesAdsAdapter.OnCOAAccountClickListener() {
            @Override
            public void onClicked(int position) {
                // The thumbnail is removed first; the same position is then routed to the list
                // that backs it.
                urlListBitmap.remove(position);
                imagesAdsAdapter.notifyDataSetChanged();
                // A removed image frees a slot, so the select button count goes back up.
                remainingPhoto++;
                updateSelectPhotoUI();
                // Positions below sizeOfListUr are existing images; the rest are new picks. For
                // example, with sizeOfListUr 2, removing position 3 removes uriList index 1.
                if (position < sizeOfListUr) {
                    arrayListUrlEditimage.remove(position);
                    sizeOfListUr--;
                } else {
                    uriList.remove(position - sizeOfListUr);

                }
            }
        });
        rec_add_ads.setAdapter(imagesAdsAdapter);
        // The submit button is made visible 5000 ms after setup.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        btn_ok.setVisibility(View.VISIBLE);
                    }
                }, 5000);
    }


    @Override
    protected void onDestroy() {
        // The category and submit queues are created only on demand, so each queue is checked for
        // null before it is stopped.
        super.onDestroy();
        for (RequestQueue queue : new RequestQueue[]{requestQueueCat, requestQueueCity, requestQueueAds})
            if (queue != null)
                queue.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ab", "dsfds");
    }

    /**
     * GETs the category list and reads its "category" array into three parallel lists: ids in
     * arrayCatList, titles in catSppiner after the placeholder, and CategoryModel objects in
     * categoryModels.
     */
    public void postVolleyCategory() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, "http://adsite.example/api/plan-list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Plan response -> " + response);
                        // response
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            JSONArray jsonArray = obj.getJSONArray("category");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                String cat_id = jresponse.getString("id");
                                String cat_title = jresponse.getString("title");
                                arrayCatList.add(cat_id);
                                catSppiner.add(cat_title);
                                categoryModel = new CategoryModel();
                                categoryModel.setId(cat_id);
                                categoryModel.setTitle(cat_title);
                                categoryModels.add(categoryModel);

                            }
                            // A fresh adapter over catSppiner replaces the spinner's previous
                            // adapter.
                            arrayAdapterCat = new ArrayAdapter<String>(AddAds2Activity.this,
                                    android.R.layout.simple_spinner_item, catSppiner);
                            arrayAdapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_cat.setAdapter(arrayAdapterCat);
                            // In edit mode the row whose id matches catId is selected, using i + 1
                            // to skip the placeholder, and the subcategories for catId are
                            // requested at once.
                            if (checkEdit.equals("99")) {
                                for (int i = 0; i < arrayCatList.size(); i++) {
                                    if (catId.equals(arrayCatList.get(i))) {
                                        spinner_cat.setSelection(i + 1);

                                    }
                                }
                                postVolleySubCat();

                            }
                        } catch (JSONException e) {

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(getApplicationContext(), "خطا در اتصال به شبکه", Toast.LENGTH_LONG).show();

                    }
                }
        ) {

        };
        // 15 s timeout per attempt with Volley's default retry count and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on each call and held in requestQueueCat so onDestroy can stop
        // it.
        requestQueueCat = Volley.newRequestQueue(AddAds2Activity.this);
        requestQueueCat.add(postRequest);

    }

    /**
     * The city endpoint returns a bare JSON array of objects with "id" and "name", filled into the
     * same kind of parallel lists as the categories.
     */
    public void postVolleyCity() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, "http://adsite.example/api/city-list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                cityModel = new CityModel();
                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                String city_id = jresponse.getString("id");
                                String city_name = jresponse.getString("name");
                                arrayCityList.add(city_id);
                                citySpinner.add(city_name);
                                cityModel.setId(city_id);
                                cityModel.setName(city_name);
                                cityModels.add(cityModel);
                            }
                            arrayAdapterCity = new ArrayAdapter<String>(AddAds2Activity.this,
                                    android.R.layout.simple_spinner_item, citySpinner);
                            arrayAdapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_city.setAdapter(arrayAdapterCity);
                            // In edit mode the stored cityId's row is selected, offset by the
                            // placeholder, and its sub-cities are requested directly.
                            if (checkEdit.equals("99")) {
                                for (int i = 0; i < arrayCityList.size(); i++) {
                                    if (cityId.equals(arrayCityList.get(i))) {
                                        spinner_city.setSelection(i + 1);

                                    }
                                }
                                postVolleySubCity();

                            }

                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error

                        Toast.makeText(getApplicationContext(), "خطا در اتصال به شبکه", Toast.LENGTH_LONG).show();
                    }
                }
        ) {


        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared queue created in onCreate, which must exist before this call.
        requestQueueCity.add(postRequest);

    }

    /**
     * POSTs a new ad. The response must be a JSON object with "ok" and "msg". On success it also
     * carries "adsid", and the activity opens a URL built from that id and the stored mobile in an
     * ACTION_VIEW intent, then finishes.
     */
    public void postVolleyAds() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://adsite.example/api/send_ads.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // response
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            boolean ok = obj.getBoolean("ok");
                            String msg = obj.getString("msg");
                            System.out.println("Response is > " + response);
                            if (ok == true) {
                                pd.dismiss();

                                // Shows the coordinates that were sent; they read "0" when no map
                                // point was tapped.
                                Toast.makeText(getApplicationContext(),"end lat: " +lat+" lan :"+lan,Toast.LENGTH_SHORT).show();
                                String adsid = obj.getString("adsid");
                                String url = "http://adsite.example/api/pay.php?adsid=" + adsid + "&mobile=" +  loadPref(AddAds2Activity.this,"mobile");
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                finish();

                            } else {
                                pd.dismiss();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // A response that is not the expected JSON still dismisses the dialog
                            // so the screen is usable again.
                            pd.dismiss();

                            Toast.makeText(getApplicationContext(), "خطایی رخ داده است", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                Map<String, String> params = new HashMap<>();

                String mobile =  loadPref(AddAds2Activity.this,"mobile");

                for (int i = 0; i < imglist64.size(); i++) {
                    params.put("img" + i, imglist64.get(i));
                }
                params.put("mobile", mobile);
                params.put("mobile-ads", mobileAds);
                params.put("desc", decAds);
                params.put("title", titleAds);
                params.put("plan_id", planId);
                params.put("cat_id", catId);
                params.put("subcat_id", subCatId);
                // A missing second-level subcategory and missing coordinates are sent as "0".
                // These fallbacks are also written back into the fields.
                if (subCatId2==null)
                    subCatId2="0";
                params.put("sub2cat_id", subCatId2);
                params.put("city_id", cityId);
                params.put("subcity_id", subCityId);
                if (lan == null)
                    lan = "0";
                if (lat == null)
                    lat = "0";
                params.put("lat", lat);
                params.put("lan", lan);
                return params;
            }
        };


        // A longer 40 s timeout, since the body carries every image in Base64.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Created on the first submit and reused by later submits and edits.
        if (requestQueueAds == null)
            requestQueueAds = Volley.newRequestQueue(AddAds2Activity.this);
        requestQueueAds.add(postRequest);
    }

    /**
     * Fetches the sub-cities of the current cityId. The model list and adapter are emptied before
     * the request, so old sub-cities disappear while the new ones load.
     */
    public void postVolleySubCity() {
        subCityModels.clear();
        if (arrayAdapterSubCity != null) {
            // ArrayAdapter clears the list it was built on, which is subCitySpinner itself. The
            // placeholder is therefore re-added in the response handler.
            arrayAdapterSubCity.clear();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://adsite.example/api/subcity-list.php",
                new Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {

                        // response
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(response);
                            arraySubCity.clear();
                            subCitySpinner.clear();
                            // The placeholder goes back to index 0 so that position minus one
                            // keeps matching subCityModels.
                            subCitySpinner.add(0, "شهرستان");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                String subcity_id = jresponse.getString("id");
                                String subcity_name = jresponse.getString("name");
                                // Each sub-city also carries "lat" and "lon", which the sub-city
                                // listener uses to move the map.
                                double lat = jresponse.getDouble("lat");
                                double lon = jresponse.getDouble("lon");
                                arraySubCity.add(subcity_id);
                                subCitySpinner.add(subcity_name);
                                cityModel=new CityModel();
                                cityModel.setId(subcity_id);
                                cityModel.setName(subcity_name);
                                cityModel.setLon(lon);
                                cityModel.setLat(lat);
                                subCityModels.add(cityModel);
                            }
                            arrayAdapterSubCity = new ArrayAdapter<String>(AddAds2Activity.this,
                                    android.R.layout.simple_spinner_item, subCitySpinner);
                            arrayAdapterSubCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_subcity.setAdapter(arrayAdapterSubCity);
                            // In edit mode the stored subCityId row is selected, offset by one for
                            // the placeholder.
                            if (checkEdit.equals("99")) {
                                for (int i = 0; i < arraySubCity.size(); i++) {
                                    if (subCityId.equals(arraySubCity.get(i))) {
                                        spinner_subcity.setSelection(i + 1);

                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error);

                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                Map<String, String> params = new HashMap<>();
                // Sends the city chosen at the time the body is built.
                params.put("city_id", cityId);
                return params;
            }


        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueCity.add(postRequest);

    }

    /**
     * POSTs for the first-level subcategories of catId and reads the "sub_cat" array of the
     * response object. The existing list and adapter are cleared first, as for sub-cities.
     */
    public void postVolleySubCat() {
        subCategoryModels.clear();
        if (arrayAdapterSubCat != null) {
            arrayAdapterSubCat.clear();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://adsite.example/api/subcat-list.php",
                new Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {

                        // response
                        JSONArray jsonArray;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            jsonArray = obj.getJSONArray("sub_cat");
                            arraySubCatList.clear();
                            subcatSppiner.clear();
                            // Re-adds the placeholder that the adapter clear removed from
                            // subcatSppiner.
                            subcatSppiner.add(0, "زیر دسته");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                String subcat_id = jresponse.getString("id");
                                String subcat_title = jresponse.getString("title");
                                arraySubCatList.add(subcat_id);
                                subcatSppiner.add(subcat_title);

                                categoryModel=new CategoryModel();
                                categoryModel.setId(subcat_id);
                                categoryModel.setTitle(subcat_title);
                                subCategoryModels.add(categoryModel);

                            }
                            arrayAdapterSubCat = new ArrayAdapter<String>(AddAds2Activity.this,
                                    android.R.layout.simple_spinner_item, subcatSppiner);
                            arrayAdapterSubCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_subcat.setAdapter(arrayAdapterSubCat);
                            // In edit mode the subCatId taken from the Intent extras selects its
                            // row.
                            if (checkEdit.equals("99")) {
                                for (int i = 0; i < arraySubCatList.size(); i++) {
                                    if (subCatId.equals(arraySubCatList.get(i))) {
                                        spinner_subcat.setSelection(i + 1);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(getApplicationContext(), "خطا در اتصال به شبکه", Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", catId);
                // Fixed sub-city and city values are sent with the category id, whatever location
                // is selected.
                params.put("subcity_id", "1");
                params.put("city_id", "4");
                return params;
            }

        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueCity.add(postRequest);

    }

    /**
     * Loads the second-level subcategories under subCatM. subCatM is final so the getParams
     * override can read it when the body is built.
     */
    public void postVolleySubCat2(final String subCatM) {
        subCategoryModels2.clear();
        if (arrayAdapterSubCat2 != null) {
            arrayAdapterSubCat2.clear();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://adsite.example/api/sub2cat-list.php",
                new Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {

                        // response
                        JSONArray jsonArray;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            jsonArray = obj.getJSONArray("sub_cat");
                            arraySubCatList2.clear();
                            subcatSppiner2.clear();
                            // Re-adds the placeholder at index 0 so spinner position minus one
                            // matches subCategoryModels2.
                            subcatSppiner2.add(0, "زیر دسته");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jresponse = jsonArray.getJSONObject(i);
                                String subcat_id = jresponse.getString("id");
                                String subcat_title = jresponse.getString("title");
                                arraySubCatList2.add(subcat_id);
                                subcatSppiner2.add(subcat_title);

                                categoryModel=new CategoryModel();
                                categoryModel.setId(subcat_id);
                                categoryModel.setTitle(subcat_title);
                                subCategoryModels2.add(categoryModel);
                            }
                            arrayAdapterSubCat2 = new ArrayAdapter<String>(AddAds2Activity.this,
                                    android.R.layout.simple_spinner_item, subcatSppiner2);
                            arrayAdapterSubCat2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_subcat2.setAdapter(arrayAdapterSubCat2);

                            // In edit mode the subCatId2 value from the "subCatId2" extra selects
                            // the matching second-level row.
                            if (checkEdit.equals("99")) {
                                for (int i = 0; i < arraySubCatList2.size(); i++) {
                                    if (subCatId2.equals(arraySubCatList2.get(i))) {
                                        spinner_subcat2.setSelection(i + 1);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(getApplicationContext(), "خطا در اتصال به شبکه", Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                Map<String, String> params = new HashMap<>();
                params.put("subcat_id", subCatM);
                params.put("subcity_id", "1");
                params.put("city_id", "4");
                params.put("cat_id", catId);
                return params;
            }

        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueueCity.add(postRequest);

    }

    /**
     * Encodes one picked image for upload. The file at the URI's path is decoded by Compressor
     * within a 596 x 445 bound at quality 80, re-encoded as JPEG at quality 90, and Base64-encoded
     * with Base64.DEFAULT, which wraps lines. On IOException it shows a toast and returns null,
     * which makes the caller abort the submit.
     */
    private String imageToString(Uri imageUri) {
        File myFile = null;
        Bitmap compressed = null;
        String encodedImage = null;
        try {
            myFile = new File(imageUri.getPath());
            compressed = new Compressor(AddAds2Activity.this)
                    .setMaxHeight(445)
                    .setMaxWidth(596)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToBitmap(myFile);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            compressed.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage() + "   عک انتخاب نشد", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Reads a string from the private "total" preferences and returns "" when the key is absent.
     * Both submits use it for "mobile", and the edit submit also uses it for "password".
     */
    public static String loadPref(Activity activity, String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("total", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public void postVolleyAdsEdit() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://adsite.example/api/get_ads_edit_info.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            String catidEdit = obj.getString("cat_id");
                            String subcatidEdit = obj.getString("subcat_id");
                            String cityidEdit = obj.getString("city_id");
                            String subcityidEdit = obj.getString("subcity_id");

                            for (int i = 0; i < arrayCityList.size(); i++) {
                                if (cityidEdit.equals(arrayCityList.get(i))) {
                                    spinner_city.setSelection(i + 1);
                                }
                            }

                            for (int i = 0; i < arraySubCity.size(); i++) {
                                if (subcityidEdit.equals(arraySubCity.get(i))) {
                                    spinner_subcity.setSelection(i + 1);
                                }
                            }

                            for (int i = 0; i < arrayCatList.size(); i++) {
                                if (catidEdit.equals(arrayCatList.get(i))) {
                                    spinner_cat.setSelection(i + 1);
                                }
                            }
                            for (int i = 0; i < arraySubCatList.size(); i++) {
                                if (subcatidEdit.equals(arraySubCatList.get(i))) {
                                    spinner_subcat.setSelection(i + 1);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Toast.makeText(getApplicationContext(), "خطا در اتصال به شبکه", Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                Map<String, String> params = new HashMap<>();
                params.put("ads_id", "297");
                params.put("mobile", "09000000000");
                params.put("password", "PASSWORD");

                return params;
            }
        };
    }

    /**
     * POSTs the edited ad. Success needs "ok" to be true. A "pay" value of "0" then opens a URL
     * built from adsid and the stored mobile; any other value goes to AdsListActivity with check
     * "0". Either way the activity finishes.
     */
    public void postVolleyAdsEditEdn() {
        Log.v("planIdEdit", plan_id);
        Log.v("planIdEdit", allImageUrl);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://adsite.example/api/ads_edit_info.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // response
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);


                            boolean ok = obj.getBoolean("ok");
                            String msg = obj.getString("msg");
                            String pay = obj.getString("pay");
                            System.out.println("Response is > " + response);
                            if (ok == true) {
                                pd.dismiss();
                                String mobile = loadPref(AddAds2Activity.this,"mobile");

                                // The result's "pay" field chooses between opening the URL for
                                // this ad and returning to the ad list.
                                if (pay.equals("0")) {
                                    String url = "http://adsite.example/api/pay.php?adsid=" + adsid + "&mobile=" + mobile;
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                    finish();
                                } else {
                                    Intent ind = new Intent(AddAds2Activity.this, AdsListActivity.class);
                                    ind.putExtra("check","0");
                                    startActivity(ind);
                                    finish();
                                }

                            } else {
                                pd.dismiss();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            pd.dismiss();

                            // The toast text includes the parse error message.
                            Toast.makeText(getApplicationContext(), "خطایی رخ داده است" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// the POST parameters:
                // Sends the same fields as a new ad plus the stored password, the kept image URLs
                // in "images" and the ad id. Newly picked images are still sent as img0 to imgN-1.
                Map<String, String> params = new HashMap<>();

                String  mobile =  loadPref(AddAds2Activity.this,"mobile");
                for (int i = 0; i < imglist64.size(); i++) {
                    params.put("img" + i, imglist64.get(i));
                }
                params.put("password", loadPref(AddAds2Activity.this,"password"));
                params.put("mobile", mobile);
                params.put("mobile-ads", mobileAds);
                params.put("desc", decAds);
                params.put("title", titleAds);
                params.put("plan_id", plan_id);
                params.put("images", allImageUrl);
                if (subCatId2==null)
                    subCatId2="0";
                params.put("sub2cat_id", subCatId2);
                params.put("cat_id", catId);
                params.put("subcat_id", subCatId);
                params.put("city_id", cityId);
                params.put("subcity_id", subCityId);
                params.put("ads_id", adsid);
                if (lan == null)
                    lan = "0";
                if (lat == null)
                    lat = "0";
                params.put("lat", lat);
                params.put("lan", lan);


                return params;
            }
        };
        // 30 s timeout per attempt, on the same lazily created queue as the create request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueueAds == null)
            requestQueueAds = Volley.newRequestQueue(AddAds2Activity.this);
        requestQueueAds.add(postRequest);

    }




    private void startCrop(Uri imgUri) {
        CropImage.activity(imgUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!hasPermission(getApplicationContext(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(AddAds2Activity.this, PERMISSIONS, REQUEST);
            } else {
                selectImage();
            }
        } else {
            selectImage();
        }
    }

    private static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code REQUEST is handled. The request made with code 0 from onActivityResult
        // falls through the switch without action.
        switch (requestCode) {
            case REQUEST: {
                // An empty grant array, for example after an interrupted request, counts as
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();

                } else {
                    Toast.makeText(getApplicationContext(), "دسترسی داده نشده است!", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Every RESULT_OK result is treated as a picked image, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            Log.i("test vorrod", " aabba");
            // The result URI is always stored in uri. On API 23+ the storage permission is
            // requested as well if the cropper library reports it is needed.
            Uri selectedImage = data.getData();
            if (CropImage.isReadExternalStoragePermissionsRequired(this, selectedImage)) {
                // request permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = selectedImage;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                uri = selectedImage;

            }
        }

        if (resultCode == RESULT_OK) {
            Log.i("test vorrod", " aaa");
            if (resultCode == RESULT_OK) {
                Bitmap bmp = null;
                // The image is decoded through the content resolver, and the stream is closed by
                // try-with-resources.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bmp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A failed decode shows a toast and returns before the image is counted, so the
                // allowance is unchanged.
                if (bmp == null) {
                    Toast.makeText(getApplicationContext(), "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Scaled to exactly 489 x 810 whatever the source aspect ratio, without filtering.
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, 489, 810, false);
                if (scaled != null)
                    urlListBitmap.add(scaled);
                // The URI is appended after the thumbnail so uriList index plus sizeOfListUr
                // equals the thumbnail position.
                uriList.add(data.getData());
                imagesAdsAdapter.notifyDataSetChanged();
                imageUriMap.put(remainingPhoto, data.getData());
                // Each accepted pick uses one slot, and the button label is refreshed with the new
                // count.
                remainingPhoto--;
                updateSelectPhotoUI();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void selectImage() {

        try {
            // Opens the picker with cropping, a 1024 KB size limit and at most 1080 x 1080 pixels;
            // the result returns through onActivityResult. Any exception is shown as a toast.
            ImagePicker.with(this)
                    .crop()	    			//Crop image(Optional)
                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                    .maxResultSize(1080, 1080)	//Final image resolution will be less than 1080 x 1080(Optional)
                    .start();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Looks up the map fragment in the layout and requests the map asynchronously; onMapReady
     * receives it.
     */
    private void initMAp() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng center;
        // In edit mode the map centers on the stored coordinates and shows a marker there.
        // Otherwise it uses a fixed default center with no marker.
        if (checkEdit.equals("99")) {
            center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lan));
            marker = mMap.addMarker(new MarkerOptions()
                    .position(center)
                    .title(""));

        } else {
            center = new LatLng(31.880777, 54.369972);

        }

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        ((WorkaroundMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                myscrollview.requestDisallowInterceptTouchEvent(true);
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
// Creating a marker
                lat = String.valueOf(latLng.latitude);
                lan = String.valueOf(latLng.longitude);

                LatLng latl = new LatLng(latLng.latitude, latLng.longitude);

                // The previous marker is removed so only the tapped point is marked.
                if (marker != null)
                    marker.remove();
                // Setting the position for the marker
                marker = mMap.addMarker(new MarkerOptions().position(latl).title(""));

            }
        });


    }

    /**
     * Fetches the existing ad images in order, decodes each one, scales it to 100 x 100 and
     * collects it privately. On the main thread it then prepends them all to urlListBitmap, so
     * they take positions 0 to sizeOfListUr - 1 ahead of any new picks made in the meantime.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and read only in onPostExecute, so urlListBitmap is
         * changed only on the main thread.
         */
        private final List<Bitmap> downloaded = new ArrayList<>();

        @Override
        protected void onPostExecute(String result) {
            // Runs even after an IOException, so thumbnails downloaded before the failure are
            // still shown.
            urlListBitmap.addAll(0, downloaded);

            // The adapter is refreshed only on the first completion; flag then stays 0.
            if (flag == 1) {
                imagesAdsAdapter.notifyDataSetChanged();
                flag = 0;

            }
        }

        @Override
        protected String doInBackground(String... jo) {
            try {
                for (int i = 0; i < arrayListUrlEditimage.size(); i++) {
                    URL url = new URL(arrayListUrlEditimage.get(i));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
                    connection.disconnect();
                    Bitmap scaled = Bitmap.createScaledBitmap(bmp, 100, 100, false);
                    downloaded.add(scaled);


                }
                // The first IOException ends the whole loop and returns null; later URLs are not
                // fetched.
                return "1";

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

    }


}
