/*
 * A Volley-backed home screen that shows an image slider, a row of categories, two rows of
 * subcategories and a list of ads. Each part comes from a POST to the backend that is filtered by
 * the city and subcity ids saved in the "total" shared preferences. onCreateView builds the views
 * once and starts postAppInfoVolley, which fills the slider, the categories and the first ads.
 * Choosing a category calls postGetSubCatVolley, and choosing one of its subcategories calls
 * postGetSubCatVolley2. The chosen ids are kept in fields that postGetAds reads when it sends its
 * request. Every response handler rewrites the shared lists in place and then notifies the adapter
 * that wraps them.
 */
package com.zendenex.bankmashaghel.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.widget.PullRefreshLayout;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.zendenex.bankmashaghel.Adapter.CategoryHomeAdapter;
import com.zendenex.bankmashaghel.Adapter.HomeAdapter;
import com.zendenex.bankmashaghel.BankApp;
import com.zendenex.bankmashaghel.Model.AdsModel;
import com.zendenex.bankmashaghel.Model.CategoryModel;
import com.zendenex.bankmashaghel.R;
import com.zendenex.bankmashaghel.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method builds one StringRequest with anonymous listeners. Volley delivers their
 * responses on the main thread, so the shared lists and adapters are changed only from that
 * thread.
 */
public class HomeFragment extends Fragment {

    /**
     * view is the fragment layout and myView a separately inflated row layout. Both are inflated
     * once and then reused, so returning to this fragment shows the same views and data without
     * new requests.
     */
    private View view, myView;
    private SliderLayout slider;
    private ProgressDialog pd;
    /**
     * rec_cat shows categories, rec_sub_cat the subcategories of the chosen category,
     * rec_sub_cat_2 the subcategories of the chosen subcategory, and rec_home the ads.
     */
    private RecyclerView rec_cat, rec_home, rec_sub_cat, rec_sub_cat_2;
    private Activity activity;
    private PullRefreshLayout refreshLayout;
    private RequestQueue requestQueue;
    private CategoryModel categoryModel;
    /**
     * The adapters hold these list objects, so handlers clear and refill them in place and never
     * reassign them; a new list would not be seen by an adapter that already exists.
     */
    private List<CategoryModel> categoryModels = new ArrayList<>();
    private List<CategoryModel> subCategoryModels = new ArrayList<>();
    private List<CategoryModel> subCategoryModels2 = new ArrayList<>();
    private List<AdsModel> adsModels = new ArrayList<>();
    /**
     * categoryHomeAdapter is built once in onCreateView. The two subcategory adapters stay null
     * until their first response, which is why every notify on them is null-checked.
     */
    private CategoryHomeAdapter categoryHomeAdapter, subCategoryHomeAdapter, subCategoryHomeAdapter2;
    private HomeAdapter homeAdapter;
    private AdsModel adsModel;
    private LinearLayout lin_max;
    private RelativeLayout rel_min;
    private ProgressDialog pd1;
    private LinearLayoutManager linearLayoutManager, subCatLLM;
    /**
     * Filter state sent with requests. cat_id, subCatId and subCatId2 stay null until a click or
     * until postGetAds writes "0" into them.
     */
    private String cat_id, subCatId, subCatId2;
    private int visibleItemCount;
    private int totalItemCount;
    private int postVisibleItems;
    private int previos_total = 0;
    private int view_threshold = 10;
    private boolean isLoading = true;
    /**
     * Page index handed in by the scroll listener's onLoadMore and sent as "pag". A reset of the
     * listener does not set it back to 0 here.
     */
    int page_number = 0;
    EndlessRecyclerViewScrollListener scrollListener;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Runs after onCreateView, so slider and scrollListener already exist when this method uses
     * them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Auto-cycling stops in onStop and starts again here, so the slider only animates while
        // the fragment is visible.
        slider.startAutoCycle();
        // Reload ads and slider when the city has been changed
        String reload = loadPref(getActivity(), "changecity");
        if (reload.equals("1")) {
            try {
                // The chosen category goes back to "0", the same id the "all" category uses in the
                // category click handler. subCatId and subCatId2 keep their last values.
                cat_id = "0";
                adsModels.clear();
                // The flag is written back to "0" before the requests go out, so a later onResume
                // does not reload again unless the flag is set once more.
                saveSharePref(getActivity(), "changecity", "0");
                // resetState restarts the scroll listener's page count, so paging for the new city
                // starts from its first page.
                scrollListener.resetState();

                subCategoryModels.clear();
                subCategoryModels2.clear();
                if (subCategoryHomeAdapter != null)
                    subCategoryHomeAdapter.notifyDataSetChanged();
                if (subCategoryHomeAdapter2 != null)
                    subCategoryHomeAdapter2.notifyDataSetChanged();

                // postGetAds replaces the ad list and postSlider replaces the slides. Both read
                // the new city and subcity from preferences when Volley builds the request body.
                postGetAds(false);
                postSlider();
            } catch (Exception e) {
                e.getMessage();
            }


        }
    }

    /**
     * Everything is built only on the first call, while view is still null. Later calls return the
     * cached view, so listeners, adapters and the requests below are not set up twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (myView == null)
            myView = inflater.inflate(R.layout.row_rec_home, container, false);

        // The progress dialog is shown before any request and is dismissed by postAppInfoVolley's
        // response or error handler.
        if (view == null) {
            if (getContext() != null && isAdded()) {
                pd = new ProgressDialog(getActivity());
                pd.setMessage("لطفا صبر کنید");
                pd.setCancelable(false);
                pd.show();
            }
            view = inflater.inflate(R.layout.fragment_home, container, false);

            slider = view.findViewById(R.id.slider);
            // rel_min is looked up in myView, the row layout, and not in the fragment layout that
            // this method returns.
            rel_min = myView.findViewById(R.id.rel_min);
            rel_min.setVisibility(View.VISIBLE);

            rec_cat = view.findViewById(R.id.rec_cat);
            rec_sub_cat_2 = view.findViewById(R.id.rec_sub_cat_2);
            rec_sub_cat = view.findViewById(R.id.rec_sub_cat);
            rec_home = view.findViewById(R.id.rec_home);
            refreshLayout = view.findViewById(R.id.swipeRefreshLayout);


            // setHasFixedSize tells RecyclerView that content changes do not resize the list
            // itself, so each notify does not lay out its parent again.
            rec_home.setHasFixedSize(true);
            if (getContext() != null && isAdded()) {
                linearLayoutManager = new LinearLayoutManager(getActivity());
                rec_home.setLayoutManager(linearLayoutManager);

                // activity was stored by onAttach, which runs before onCreateView, so it is set
                // when the adapter is made. The adapter wraps adsModels itself, so later refills
                // show up after a notify.
                homeAdapter = new HomeAdapter(adsModels, activity, 0);
            }

            rec_home.setAdapter(homeAdapter);

            // Sent after rec_home has its adapter, because the response calls
            // homeAdapter.notifyDataSetChanged and categoryHomeAdapter.notifyDataSetChanged.
            postAppInfoVolley();

            rec_cat.setHasFixedSize(true);
            rec_sub_cat.setHasFixedSize(true);
            rec_sub_cat_2.setHasFixedSize(true);
            if (getContext() != null && isAdded()) {
                rec_cat.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                rec_sub_cat.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                rec_sub_cat_2.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            }


            // This needs linearLayoutManager, so it must be built after the layout manager above.
            // onLoadMore records the page and asks for the ads up to it.
            scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The page given by the listener is stored in the field because getParams
                    // reads page_number when the request is sent, not when it is created.
                    page_number = page;
                    System.out.println("Load More!!" + page_number);
                    // postGetAds clears adsModels and fills it with only the rows the server
                    // returns for this request.
                    postGetAds(false);
                }
            };

            rec_home.addOnScrollListener(scrollListener);

            if (getContext() != null && isAdded()) {
                // A category click sets cat_id and then takes one of two paths. Id "0" clears both
                // subcategory rows and loads ads directly. Any other id clears only the second
                // subcategory row and asks for the category's subcategories, whose response also
                // replaces the ads.
                categoryHomeAdapter = new CategoryHomeAdapter(getActivity(), categoryModels, new CategoryHomeAdapter.OnCOAAccountClickListener() {
                    @Override
                    public void onClicked(CategoryModel model) {
                        if (model != null) {
                            cat_id = model.getId();


                            if (cat_id.equals("0")) {
                                try {

                                    // Resetting before the request means the next scroll-triggered
                                    // page count starts again for the unfiltered list.
                                    scrollListener.resetState();
                                    subCategoryModels.clear();
                                    subCategoryModels2.clear();
                                    if (subCategoryHomeAdapter != null)
                                        subCategoryHomeAdapter.notifyDataSetChanged();
                                    if (subCategoryHomeAdapter2 != null)
                                        subCategoryHomeAdapter2.notifyDataSetChanged();
                                    postGetAds(false);

                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else {
                                // The second row belongs to an older subcategory choice. It is
                                // emptied now so it does not stay visible while the first-row
                                // request is pending.
                                subCategoryModels2.clear();
                                if (subCategoryHomeAdapter2 != null)
                                    subCategoryHomeAdapter2.notifyDataSetChanged();

                                postGetSubCatVolley(cat_id);
                            }
                        } else {
                            // A null model only shows a short toast, and cat_id keeps its previous
                            // value.
                            if (getContext() != null && isAdded()) {
                                Toast.makeText(BankApp.context, "دسته بندی خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            }

            rec_cat.setAdapter(categoryHomeAdapter);

            // Pull to refresh reloads ads with the current cat_id, subCatId, subCatId2 and
            // page_number.
            refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    scrollListener.resetState();
                    postGetAds(false);
                    // The spinner is turned off right away, while the request is still pending.
                    // The list changes later, when the response handler notifies the adapter.
                    refreshLayout.setRefreshing(false);

                }
            });


        }
        return view;
    }

    /**
     * Loads startup data in one response: contact links and counters go into BankApp static
     * fields, the slider string becomes slides, and the "category" and "ads" arrays fill
     * categoryModels and adsModels.
     */
    public void postAppInfoVolley() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/app-info.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed first, so it closes even when parsing fails below.
                    // The catch block dismisses it again.
                    pd.dismiss();
                    adsModels.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // getString and getInt throw JSONException when a key is missing. The catch
                    // then skips everything after the failing key, while the fields already set
                    // here keep their values.
                    BankApp.con = jsonObject.getString("contactus");
                    BankApp.tel = jsonObject.getString("telegram");
                    BankApp.ins = jsonObject.getString("instagram");
                    BankApp.ham = jsonObject.getString("hamilink");
                    BankApp.userOnline = jsonObject.getInt("count_online");
                    BankApp.nasb = jsonObject.getInt("count_install");


                    JSONArray dataArray = jsonObject.getJSONArray("category");
                    // Slide urls come as one string joined by ";". For example "a.jpg;b.jpg"
                    // splits into two slides, and "a.jpg;b.jpg;" gives the same two because
                    // String.split drops trailing empty pieces.
                    String sliderImages = jsonObject.getString("slider");
                    System.out.println("sliderImages" + sliderImages);
                    String[] arrSplit = sliderImages.split(";");
                    for (String slideImage : arrSplit) {
                        System.out.println("slides : " + slideImage);
                        TextSliderView textSliderView = new TextSliderView(getActivity());
                        textSliderView.image(slideImage);
                        // Slides are added and not replaced here. postSlider is the method that
                        // first calls removeAllSliders.
                        slider.addSlider(textSliderView);
                    }

                    // The ads array is read before either loop, so a missing "ads" key fails
                    // before any category is added.
                    JSONArray datAdsArray = jsonObject.getJSONArray("ads");
                    for (int i = 0; i < dataArray.length(); i++) {
                        categoryModel = new CategoryModel();
                        JSONObject dataObj = dataArray.getJSONObject(i);
                        String id = dataObj.getString("id");
                        String title = dataObj.getString("title");
                        String images = dataObj.getString("images");
                        categoryModel.setId(id);
                        categoryModel.setImgurl(images);
                        categoryModel.setTitle(title);
                        System.out.println(categoryModel);
                        // Categories are appended to categoryModels without a clear, so the list
                        // grows each time this method runs.
                        categoryModels.add(categoryModel);
                    }

                    for (int i = 0; i < datAdsArray.length(); i++) {
                        adsModel = new AdsModel();
                        JSONObject dataObj = datAdsArray.getJSONObject(i);
                        String id = dataObj.getString("id");
                        String title = dataObj.getString("title");
                        String images = dataObj.getString("images");
                        String time = dataObj.getString("time");

                        adsModel.setId(id);
                        adsModel.setImgUrl(images);
                        adsModel.setTime(time);
                        adsModel.setTitle(title);
                        adsModels.add(adsModel);
                    }

                    // Both lists are filled before either adapter is notified, so the two rows
                    // update after the same response.
                    homeAdapter.notifyDataSetChanged();
                    categoryHomeAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    pd.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed only while the fragment is attached. The message is
                // shown through the application context in BankApp.
                if (getContext() != null && isAdded()) {
                    pd.dismiss();
                    Toast.makeText(BankApp.context, "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the POST body, so the preferences are read
                // at send time and empty ids are sent as "".
                String city_id = loadPref(getActivity(), "city");
                String subcity_id = loadPref(getActivity(), "subcity_id");

                params.put("city_id", city_id);
                params.put("subcity_id", subcity_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // A new RequestQueue is made for each call while attached. If the fragment is detached,
        // the queue from an earlier call is reused.
        if (getContext() != null && isAdded()) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        requestQueue.add(stringRequest);
    }

    /**
     * Asks for the subcategories of catId and the ads of that category. It replaces
     * subCategoryModels and adsModels and gives rec_sub_cat a new adapter whose clicks go on to
     * postGetSubCatVolley2.
     */
    public void postGetSubCatVolley(final String catId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/subcat-list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Resp object with cat Id " + catId + " is " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray sub_cats = jsonObject.getJSONArray("sub_cat");
                    JSONArray adsJson = jsonObject.getJSONArray("ads");
                    // The clear comes after both arrays are read, so a response without "sub_cat"
                    // or "ads" leaves the old lists untouched.
                    subCategoryModels.clear();
                    for (int i = 0; i < sub_cats.length(); i++) {
                        categoryModel = new CategoryModel();
                        JSONObject jsonObject1 = sub_cats.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String imgurl = jsonObject1.getString("images");
                        categoryModel.setId(id);
                        categoryModel.setImgurl(imgurl);
                        categoryModel.setTitle(title);
                        System.out.println("SubCat: " + categoryModel);
                        subCategoryModels.add(categoryModel);
                    }
                    // Ads shown before the category was chosen are fully replaced by this
                    // response's ads.
                    adsModels.clear();
                    for (int i = 0; i < adsJson.length(); i++) {
                        adsModel = new AdsModel();
                        JSONObject jsonObject1 = adsJson.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String imgurl = jsonObject1.getString("images");
                        String time = jsonObject1.getString("time");
                        adsModel.setId(id);
                        adsModel.setTitle(title);
                        adsModel.setImgUrl(imgurl);
                        adsModel.setTime(time);
                        adsModels.add(adsModel);
                    }

                    homeAdapter.notifyDataSetChanged();

                    if (getContext() != null && isAdded()) {
                        // A new adapter is made for each response and set on rec_sub_cat, so
                        // subCategoryHomeAdapter always refers to the adapter that is currently
                        // shown.
                        subCategoryHomeAdapter = new CategoryHomeAdapter(getActivity(), subCategoryModels, new CategoryHomeAdapter.OnCOAAccountClickListener() {
                            @Override
                            public void onClicked(CategoryModel model) {
                                if (model != null) {
                                    // subCatId is stored in the field, so later calls to
                                    // postGetAds also filter by it, not only the request started
                                    // here.
                                    subCatId = model.getId();
                                    scrollListener.resetState();
                                    postGetSubCatVolley2(subCatId);

                                } else {

                                    if (getContext() != null && isAdded()) {
                                        Toast.makeText(getActivity(), "دسته بندی خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }


                    // When the fragment is no longer attached, no new adapter is made, and the
                    // previous adapter (or null) is set again.
                    rec_sub_cat.setAdapter(subCategoryHomeAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null && isAdded()) {
                    Toast.makeText(getActivity(), "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String city_id = loadPref(getActivity(), "city");
                String subcity_id = loadPref(getActivity(), "subcity_id");

                params.put("city_id", city_id);
                // catId is the captured argument, which was copied from cat_id at click time, so a
                // later click does not change what this request sends.
                params.put("cat_id", catId);
                params.put("subcity_id", subcity_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        if (getContext() != null && isAdded()) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        requestQueue.add(stringRequest);
    }


    /**
     * Stops the slider's timer while the fragment is not visible, matching startAutoCycle in
     * onResume.
     */
    @Override
    public void onStop() {
        slider.stopAutoCycle();
        super.onStop();
    }

    /**
     * Loads one page of ads filtered by city, subcity, cat_id, subCatId, subCatId2 and
     * page_number. The response is a bare JSON array that replaces adsModels completely.
     */
    public void postGetAds(final boolean getlastcat) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/get_ads.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (pd1 != null && pd1.isShowing())
                        pd1.dismiss();
                    // The clear comes before parsing. A reply that is not a JSON array therefore
                    // leaves the list empty, and the adapter is not notified.
                    adsModels.clear();

                    // The response here is a top-level array, unlike the other endpoints, which
                    // return an object with named arrays.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        adsModel = new AdsModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String imgurl = jsonObject.getString("images");
                        String time = jsonObject.getString("time");
                        adsModel.setId(id);
                        adsModel.setTitle(title);
                        adsModel.setImgUrl(imgurl);
                        adsModel.setTime(time);
                        adsModels.add(adsModel);
                    }

                    homeAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    if (pd1 != null && pd1.isShowing())
                        pd1.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null && isAdded()) {
                    if (pd1 != null && pd1.isShowing())
                        pd1.dismiss();
                    Toast.makeText(getActivity(), "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String city_id = loadPref(getActivity(), "city");

                params.put("subcity_id", loadPref(getActivity(), "subcity_id"));
                params.put("city_id", city_id);
                // Null filter fields are written back as "0", so after the first request all three
                // ids hold "0" or a chosen id, never null.
                if (cat_id == null)
                    cat_id = "0";
                params.put("cat_id", cat_id);

                if (subCatId == null)
                    subCatId = "0";
                if (subCatId2 == null)
                    subCatId2 = "0";
                params.put("sub2cat_id", subCatId2);
                params.put("subcat_id", subCatId);

                // Concatenating with "" turns the page into text, for example page 2 is sent as
                // "2".
                params.put("pag", "" + page_number);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        if (getContext() != null && isAdded()) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        requestQueue.add(stringRequest);
    }

    /**
     * Reloads only the slides for the saved city and subcity and replaces the current slides.
     * onResume uses it after a city change.
     */
    public void postSlider() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/slider.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String sliderImages = jsonObject.getString("slider");
                    String[] arrSplit = sliderImages.split(";");
                    // Existing slides are removed before the attached check, so if the fragment
                    // has been detached the slider stays empty until the next load.
                    slider.removeAllSliders();
                    if (getContext() != null && isAdded()) {
                        for (String slideImage : arrSplit) {
                            System.out.println("slides : " + slideImage);
                            // getContext is used here because the loop runs only while attached,
                            // so the context is not null.
                            TextSliderView textSliderView = new TextSliderView(getContext());
                            textSliderView.image(slideImage);
                            slider.addSlider(textSliderView);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null && isAdded()) {
                    Toast.makeText(getActivity(), "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                String city_id = loadPref(getActivity(), "city");

                params.put("subcity_id", loadPref(getActivity(), "subcity_id"));
                params.put("city_id", city_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        if (getContext() != null && isAdded()) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        requestQueue.add(stringRequest);
    }

    /**
     * Reads a string from the private "total" preferences and returns "" when the key is absent.
     * Every request's getParams uses this default, so missing ids are sent as empty strings.
     */
    public static String loadPref(Activity activity, String key) {
        SharedPreferences pref = activity.getSharedPreferences("total", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Writes one string into the same "total" file that loadPref reads.
     */
    public static void saveSharePref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("total", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously before returning, so the stored value is already
        // saved when the onResume reload continues.
        editor.commit();
    }

    /**
     * Keeps the host Activity in a field, because onCreateView passes it to HomeAdapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;

        }
    }

    /**
     * Second-level version of postGetSubCatVolley. It sends the current cat_id together with the
     * chosen subcategory id, replaces subCategoryModels2 and the ads, and gives rec_sub_cat_2 an
     * adapter whose clicks call postGetAds.
     */
    public void postGetSubCatVolley2(final String subcatIdMethod) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/api/sub2cat-list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Resp object with cat Id " + subcatIdMethod + " is " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray sub_cats = jsonObject.getJSONArray("sub_cat");
                    JSONArray adsJson = jsonObject.getJSONArray("ads");
                    // Like the first-level handler, the clear comes only after both arrays were
                    // read without error.
                    subCategoryModels2.clear();
                    for (int i = 0; i < sub_cats.length(); i++) {
                        categoryModel = new CategoryModel();
                        JSONObject jsonObject1 = sub_cats.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String imgurl = jsonObject1.getString("images");
                        categoryModel.setId(id);
                        categoryModel.setImgurl(imgurl);
                        categoryModel.setTitle(title);
                        System.out.println("SubCat: " + categoryModel);
                        subCategoryModels2.add(categoryModel);
                    }
                    adsModels.clear();
                    for (int i = 0; i < adsJson.length(); i++) {
                        adsModel = new AdsModel();
                        JSONObject jsonObject1 = adsJson.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String imgurl = jsonObject1.getString("images");
                        String time = jsonObject1.getString("time");
                        adsModel.setId(id);
                        adsModel.setTitle(title);
                        adsModel.setImgUrl(imgurl);
                        adsModel.setTime(time);
                        adsModels.add(adsModel);
                    }

                    homeAdapter.notifyDataSetChanged();

                    if (getContext() != null && isAdded()) {
                        // A new adapter is made and set for each response, so
                        // subCategoryHomeAdapter2 is the one that the category click handlers
                        // notify after clearing subCategoryModels2.
                        subCategoryHomeAdapter2 = new CategoryHomeAdapter(getActivity(), subCategoryModels2, new CategoryHomeAdapter.OnCOAAccountClickListener() {
                            @Override
                            public void onClicked(CategoryModel model) {
                                if (model != null) {
                                    // Setting subCatId2 narrows postGetAds to this subcategory,
                                    // while cat_id and subCatId keep the earlier choices.
                                    subCatId2 = model.getId();
                                    scrollListener.resetState();
                                    postGetAds(false);

                                } else {

                                    if (getContext() != null && isAdded()) {
                                        Toast.makeText(getActivity(), "دسته بندی خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }

                    // Like rec_sub_cat, this row shows nothing until the first response of this
                    // method.
                    rec_sub_cat_2.setAdapter(subCategoryHomeAdapter2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null && isAdded()) {
                    Toast.makeText(getActivity(), "خطای اتصال به شبکه", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String city_id = loadPref(getActivity(), "city");
                String subcity_id = loadPref(getActivity(), "subcity_id");

                params.put("city_id", city_id);
                // cat_id is read from the field when the body is built, not captured at call time,
                // so a category click made in between changes what is sent.
                params.put("cat_id", cat_id);
                params.put("subcat_id", subcatIdMethod);
                params.put("subcity_id", subcity_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        if (getContext() != null && isAdded()) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        requestQueue.add(stringRequest);
    }
}
