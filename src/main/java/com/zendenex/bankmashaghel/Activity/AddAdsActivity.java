/*
 * Collects the first page of an ad listing (title, description, an 11-character mobile number and
 * a plan chosen from a spinner) and passes it on to AddAds2Activity. A GET request fills the plan
 * spinner, whose row 0 is a placeholder, so planeClassList and planIdList are offset by one from
 * the spinner rows. When the "EditOrAdd" extra is "99", the ad's saved data is loaded by a second
 * request, which runs only after the plan list arrives, because finding the saved plan's row needs
 * planIdList. Picking a plan that allows fewer images than the ad already uses asks before
 * trimming the image list.
 */
package com.zendenex.bankmashaghel.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zendenex.bankmashaghel.Assest;
import com.zendenex.bankmashaghel.Model.CityModel;
import com.zendenex.bankmashaghel.Model.PlaneClass;
import com.zendenex.bankmashaghel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the listeners and the two response callbacks; in edit
 * mode, the ids, image string, coordinates and used-image count loaded by postVolleyAdsEdit are
 * forwarded as extras by the next button.
 */
public class AddAdsActivity extends BaseActivity {
    private Spinner spinner;
    private Button btn_next;
    private EditText et_titile,et_dec,et_mobile;
    private String lat,lan;
    private ImageView img_back;
    private List<String> plane;
    private PlaneClass planeClass;
    private CityModel cityModel;
    /**
     * Holds one PlaneClass per plan in server order, so spinner row n maps to index n-1 here.
     */
    private List<PlaneClass> planeClassList=new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Stays 0 until the first non-placeholder selection, so that selection (the programmatic one
     * in edit mode) skips the image-count check.
     */
    private int start =0;
    /**
     * Parallel to planeClassList; only used to find the saved plan's spinner row in edit mode.
     */
    private List<String> planIdList=new ArrayList<>();
    private int planPos;
    private RequestQueue requestQueue, requestQueueEdit;
    /**
     * Number of images already attached to the ad; stays 0 when adding, so the trim dialog can
     * only appear in edit mode.
     */
    private int usedImageCount=0;
    /**
     * "99" means edit an existing ad; "100" is forwarded for any other value when moving to the
     * next screen.
     */
    private String checkEdit;
    private String adsId,cityId,subCityId,catId,subCatId,AdsImage,image_used,plan_id,money,sub2cat_id;
    private ProgressDialog pd1;
    /**
     * Last spinner row selected, used to restore the previous plan when the user refuses to lose
     * images.
     */
    private int lastPlanPosition=0;
    private Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ads);
        intializeview();
        et_dec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keep the parent from stealing scroll gestures while the description is focused
                if (et_dec.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
        Intent in =getIntent();
        checkEdit=in.getStringExtra("EditOrAdd");
        // The progress dialog opened here is dismissed only by the edit-info callbacks or by a
        // plan-list failure, so it covers both chained requests.
        if (checkEdit.equals("99")){
            adsId=in.getStringExtra("AdsId");
            pd1= new ProgressDialog(this);
            pd1.setMessage("لطفا صبر کنید");
            pd1.setCancelable(false);
            pd1.show();


        }

        // The placeholder is inserted before the request so the parsed plan names land at rows 1
        // and up.
        plane= new ArrayList<>();
        plane.add(0,"یک پلن انتخاب کنید");
        postVolleyPlanList();


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title=et_titile.getText().toString().trim(),
                        dec=et_dec.getText().toString().trim(),
                        mobile=et_mobile.getText().toString().trim();
                // ArrayAdapter item ids equal row positions, so subtracting one skips the
                // placeholder; for example, selecting row 2 gives index 1 into planeClassList.
                long position =spinner.getSelectedItemId() -1;
                // The length check runs before the emptiness checks, so an empty mobile field
                // shows the 11-digit message.
                if (mobile.length()!=11){
                    Toast.makeText(getApplicationContext(),"شماره تلفن دقیقا باید 11 رقم باشد",Toast.LENGTH_SHORT).show();
                }else {

                    // Rejects the placeholder row by its text, which also guarantees position is
                    // at least 0 before indexing planeClassList.
                    if (!Assest.isNullOrEmpty(mobile) && !Assest.isNullOrEmpty(title) && !Assest.isNullOrEmpty(dec) &&
                            !spinner.getSelectedItem().toString().equals("یک پلن انتخاب کنید")){

                        Intent mIntent=new Intent(AddAdsActivity.this,AddAds2Activity.class);
                        mIntent.putExtra("title",title);
                        mIntent.putExtra("dec",dec);
                        mIntent.putExtra("mobile",mobile);

                        PlaneClass selectedPlan=planeClassList.get((int) position);
                        Log.v("planIdEdit",selectedPlan.getId());
                        plan_id=selectedPlan.getId();
                        mIntent.putExtra("planid",selectedPlan.getId());
                        mIntent.putExtra("planmoney",selectedPlan.getPrice());
                        mIntent.putExtra("planimgcnt",selectedPlan.getImageCount());
                        mIntent.putExtra("plandesc",selectedPlan.getDesc());
                        // Edit mode forwards everything loaded by postVolleyAdsEdit, including the
                        // possibly trimmed AdsImage and usedImageCount, so the next screen can
                        // update the existing ad instead of creating one.
                        if (checkEdit.equals("99")){
                            mIntent.putExtra("checkedit","99");
                            mIntent.putExtra("cityid",cityId);
                            mIntent.putExtra("subcityid",subCityId);
                            mIntent.putExtra("catid",catId);
                            mIntent.putExtra("subcatid",subCatId);
                            mIntent.putExtra("subCatId2",sub2cat_id);
                            mIntent.putExtra("adsimage",AdsImage);
                            mIntent.putExtra("adsid",adsId);
                            mIntent.putExtra("planid",plan_id);
                            mIntent.putExtra("image_used",usedImageCount);
                            mIntent.putExtra("lat",lat);
                            mIntent.putExtra("lan",lan);

                        }else {
                            mIntent.putExtra("checkedit","100");

                        }
                        // This screen is finished after launching the next one, so going back from
                        // there does not return here.
                        startActivity(mIntent);
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(),"لطفا ورودی های خود را چک کنید",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Setting the adapter fires a selection of row 0, and setSelection calls from the edit
        // load and the "no" button fire this listener again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the placeholder only records its position and never triggers the image
                // check.
                if (adapterView.getItemAtPosition(i).equals("یک پلن انتخاب کنید")){
                    lastPlanPosition=i;
                    Log.v("indexplan",lastPlanPosition+"");
                }else {
                    if (start==1){
                        // Captured before lastPlanPosition is overwritten below, so the negative
                        // button can restore the previously selected row.
                        int temp =lastPlanPosition;
                        final PlaneClass selectedPlan = planeClassList.get(i-1);
                        // The dialog appears only when the ad already uses more images than the
                        // new plan allows.
                        if (usedImageCount>selectedPlan.getImageCount()){
                            AlertDialog.Builder mBuilder=new AlertDialog.Builder(AddAdsActivity.this);
                            mBuilder.setMessage("حذف عکس های شما");
                            mBuilder.setCancelable(false);
                            mBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // drop leading images until the count fits the selected plan
                                    while (usedImageCount > selectedPlan.getImageCount()) {
                                        // Removes the text up to and including the first semicolon
                                        // on each pass; for example, "a.jpg;b.jpg;c.jpg" with
                                        // three used images and a plan limit of one becomes
                                        // "c.jpg" after two passes.
                                        int pFrom = AdsImage.indexOf(";");
                                        StringBuilder s = new StringBuilder(AdsImage);
                                        s.delete(0, pFrom+1);
                                        AdsImage = s.toString();
                                        Log.v("checkImageAds", AdsImage);
                                        usedImageCount = usedImageCount - 1;

                                    }


                                    dialogInterface.cancel();
                                }
                            });
                            mBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.v("indexplan",temp+"");
                                    // Restoring the old row fires onItemSelected again; because
                                    // start is already 1 and the old plan allowed the current
                                    // count, no new dialog is expected from that plan.
                                    spinner.setSelection(temp);
                                    dialogInterface.cancel();
                                }
                            });
                            AlertDialog mAlertDialog=mBuilder.create();
                            mAlertDialog.show();


                        }

                    }else {
                        start=1;
                    }
                    // Recorded for every real plan selection, including ones that open the dialog.
                    lastPlanPosition=i;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
    private void intializeview(){
        spinner=findViewById(R.id.spinner_ads);
        btn_next=findViewById(R.id.btn_ok);
        et_titile=findViewById(R.id.et_title_ads);
        et_dec=findViewById(R.id.et_dec_ads);
        img_back=findViewById(R.id.img_back);
        et_mobile=findViewById(R.id.et_phone_ads);
    }
    /**
     * Loads the plans and rebuilds the spinner; in edit mode it then starts postVolleyAdsEdit, so
     * the two requests always run in sequence.
     */
    public void postVolleyPlanList() {
        String url = "http://adsbackend.example/api/plan-list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            JSONArray mJsonArray = mJsonObject.getJSONArray("plan");

                            // Each entry must have id, name, price, image_count and desc; a
                            // missing key throws JSONException and drops to the error toast, and
                            // the spinner adapter is never set in that case.
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                planeClass = new PlaneClass();
                                JSONObject jObjItem = mJsonArray.getJSONObject(i);
                                String id=jObjItem.getString("id");
                                String name = jObjItem.getString("name");
                                String price=jObjItem.getString("price");
                                int imageCount=jObjItem.getInt("image_count");
                                String desc=jObjItem.getString("desc");

                                // The three lists are appended in the same iteration so their
                                // indexes stay aligned.
                                plane.add(name);
                                planIdList.add(id);
                                planeClass.setId(id);
                                planeClass.setName(name);
                                planeClass.setPrice(price);
                                planeClass.setDesc(desc);
                                planeClass.setImageCount(imageCount);
                                planeClassList.add(planeClass);

                            }
                            // The adapter wraps the same plane list, placeholder included, so row
                            // positions match the offset used elsewhere.
                            arrayAdapter = new ArrayAdapter<>(AddAdsActivity.this, android.R.layout.simple_spinner_item, plane);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(arrayAdapter);
                            // Chained here rather than in onCreate so planIdList is filled before
                            // the saved plan is searched for.
                            if (checkEdit.equals("99")) {
                                postVolleyAdsEdit();
                            }
                        } catch (JSONException e) {
                            // pd1 is null in add mode, where no progress dialog was created.
                            if (pd1 != null)
                                pd1.dismiss();
                            Toast.makeText(getApplicationContext(),"خطایی رخ داده است",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd1 != null)
                    pd1.dismiss();
                Toast.makeText(getApplicationContext(),"خطا در اتصال به شبکه",Toast.LENGTH_LONG).show();

            }
        }) {


        };


        // A new queue is created per call and kept in a field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(AddAdsActivity.this);
        requestQueue.add(stringRequest);

    }
    /**
     * Fetches the saved ad by POSTing its id along with the stored login credentials, then fills
     * the form and selects the saved plan.
     */
    public void postVolleyAdsEdit() {
        String url = "https://adsbackend.example/api/get_ads_edit_info.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Dismissed before parsing so the dialog closes on both success and
                            // JSON failure.
                            pd1.dismiss();
                            JSONObject object=new JSONObject(response);
                            String title=object.getString("title");
                            String des=object.getString("desc");
                            String mobile=object.getString("mobile");

                            plan_id=object.getString("plan_id");
                            catId=object.getString("cat_id");
                            subCatId=object.getString("subcat_id");
                            sub2cat_id=object.getString("sub2cat_id");
                            cityId=object.getString("city_id");
                            subCityId=object.getString("subcity_id");
                            AdsImage=object.getString("images");
                            image_used=object.getString("image_used");
                            lat=object.getString("lat");
                            lan = object.getString("lan");
                            // A stored coordinate of "0" is replaced with fixed default latitude
                            // and longitude values before being forwarded to the next screen.
                            if (lan== null || lan.equals("0")) {
                                lan = "54.369972";

                            }
                            if (lat== null || lat.equals("0")) {
                                lat = "31.880777";
                            }


                            Log.v("imageuse",image_used);
                            Log.v("imageuse",object.getString("max_image"));
                            // The used-image count arrives as a string and is parsed for the
                            // comparisons in the spinner listener.
                            usedImageCount=Integer.parseInt(image_used);



                            et_titile.setText(title);
                            et_dec.setText(des);
                            et_mobile.setText(mobile);

                            // spinner position 0 is the placeholder entry
                            for (int j = 0; j < planIdList.size(); j++) {
                                // For example, planIdList ["4","7","9"] with plan_id "7" matches
                                // at j = 1, giving spinner row 2; with no match, planPos keeps its
                                // previous value, initially 0, the placeholder.
                                if (plan_id.equals(planIdList.get(j)))
                                    planPos = j + 1;
                            }


                            // This is normally the first non-placeholder selection, so it only
                            // sets start to 1 without checking image counts.
                            spinner.setSelection(planPos);
                        } catch (JSONException e) {
                            pd1.dismiss();
                            Toast.makeText(getApplicationContext(),"خطایی رخ داده است",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }

                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pd1.dismiss();
                Toast.makeText(getApplicationContext(),"خطا در اتصال به شبکه",Toast.LENGTH_LONG).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                final String mobile = loadPref(AddAdsActivity.this, "mobile");
                final String password = loadPref(AddAdsActivity.this, "password");
                params.put("ads_id",adsId);
                params.put("mobile",mobile);
                params.put("password",password);
                return params;
            }


        };


        requestQueueEdit = Volley.newRequestQueue(AddAdsActivity.this);
        requestQueueEdit.add(stringRequest);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either queue can be null if its request was never started, for example the edit queue in
        // add mode.
        for (RequestQueue queue : new RequestQueue[]{requestQueue, requestQueueEdit})
            if (queue != null)
                queue.stop();
    }

    /**
     * Reads a string from the private "total" preferences file, returning an empty string when the
     * key is absent.
     */
    public static String loadPref(Activity activity, String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences("total", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

}
