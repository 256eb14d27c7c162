/*
 * Shows a list of users kept in the shared static Utils.VisitedList. The list is filled either
 * from a GET request for the stored user id or, when the server's ResponseCode is not "1", from
 * randomly picked files in a local profile-pictures folder, with names looked up in the phone's
 * contacts. Rows show their details only while iapDone is true; otherwise tapping a row starts a
 * subscription purchase through mHelper. An unlocked row opens a preview dialog whose buttons save
 * the picture as a JPEG, open a help page or close. Share, rate, more-apps and remove-ads buttons
 * and the ad setup are wired in onCreate before the request is sent.
 */
package com.pelmeren;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileShow extends BaseActivity {
    /**
     * Set to the newest instance in onCreate and handed out by getActivityProfile; it is null
     * until the first onCreate runs.
     */
    static ProfileShow mProfileShow;
    ProgressDialog pd;
    /**
     * Overwritten by every successful getContactName lookup, so it holds the last name found by
     * any caller.
     */
    static String contactName = null;
    public static ProfileShow getActivityProfile() {
        return mProfileShow;
    }
    String url;
    JSONObject jsonobject;
    JSONArray jsonarray;
    ListView listview;
    /**
     * These hold the same strings as the literal keys the response parser puts into each map.
     */
    static String NAME = "name";
    static String MOBILE_NO = "mobile_no";
    /**
     * Rebuilt on each server response as a map-per-row mirror of the entries added to
     * Utils.VisitedList.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * onCreate replaces this instance before binding the ListView, and the response listener
     * notifies whichever instance the field holds when the reply arrives.
     */
    Tab2_ListViewAdapter adapter = new Tab2_ListViewAdapter(this, Utils.VisitedList);
    Store_pref obj_pref;
    String uid;
    private InterstitialAd interstitial;
    Context c;
    Button btnshare;
    Button btnrate;
    Button btnmoreapp;
    Button btn_removeads;
    LinearLayout ly2;
    Button btn_buy;

    /**
     * The request is sent last, after the ListView and adapter are in place, because the response
     * listener ends with adapter.notifyDataSetChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab2);
        mProfileShow=this;
        ly2 = (LinearLayout) findViewById(R.id.ly2);


        //Admob Ads code

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial starts loading here so that displayInterstitial can later show it,
        // since that method only shows an ad that has finished loading.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getApplicationContext().getString(R.string.admob_interstial));
        interstitial.loadAd(adRequest);

        //Progress bar show Code...
        pd = new ProgressDialog(this);


        obj_pref = new Store_pref(this);
        c = this;
        // The user id read from preferences goes into the request URL exactly as stored, with no
        // encoding.
        uid = obj_pref.get_user_id();

        // When getAds is true, the banner is hidden and destroyed and the interstitial is rebuilt
        // under another unit id. The share button shows the interstitial only when getAds is
        // false.
        if(obj_pref.getAds())
        {

            mAdView.setVisibility(View.GONE);
            mAdView.destroy();

            AdRequest adRequest1 = new AdRequest.Builder().build();

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("123456");
            interstitial.loadAd(adRequest1);
        }

        btnshare = (Button)findViewById(R.id.btnShare);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same link serves as the shared text and as the chooser title.
                String shareBody = "http://play.google.com/store/apps/details?id=com.example.whovisitedmywhatsapp";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "Omg.. Now, I can seen who is visiting my whatsapp profile by this android app");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        shareBody);
                startActivity(Intent.createChooser(sharingIntent, shareBody));
                // The interstitial appears after the chooser has been started, and only for users
                // who still see ads.
                if (!obj_pref.getAds())
                {
                    displayInterstitial();
                }
            }
        });

        btnrate = (Button)findViewById(R.id.btnRate);

        btnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The market: scheme is tried first. If no installed app handles it, the catch
                // opens the same store page over http.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        btnmoreapp = (Button)findViewById(R.id.btnMoreApp);

        btnmoreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                Log.i("URI", "URI:"+ uri);
                // If no app can open the link, the user gets a toast instead of a crash.
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ProfileShow.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }


            }
        });

        btn_removeads = (Button)findViewById(R.id.btn_removeads);

        btn_removeads.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v){
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.whovisitedmywhatsapppro"));
           startActivity(intent);
       }

        });

        listview = (ListView) findViewById(R.id.profilelist);
        // The constructor's list argument is not stored, so rows always come from
        // Utils.VisitedList itself.
        adapter = new Tab2_ListViewAdapter(this, Utils.VisitedList);
        listview.setAdapter(adapter);
        getuserdata();

    }


    private void getuserdata(){
        RequestQueue queue = Volley.newRequestQueue(this);
        // The endpoint returns JSON with a ResponseCode and, on success, a users array. The
        // success listener below parses it.
        url = "http://api.example/whatsapp_profile/whatsappservises.php?do=user_getinfo&user_id="+uid;
        Log.e("url", "url " + url);
        Log.i("web service url", url);
        // With no arguments, String.format returns the URL unchanged as long as it contains no %
        // format sequences.
        String reqUrlStr = String.format(url);
        Log.i("request url:", reqUrlStr);
        StringRequest myReq = new StringRequest(Request.Method.GET,
                reqUrlStr,
                Profile_ReqSuccessListener(),
                Profile_ReqErrorListener());


        // 30 second timeout, no retries
        int MY_SOCKET_TIMEOUT_MS = 30000;
        // With zero retries, the backoff multiplier never comes into play.
        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);

        queue.add(myReq);
    }
    /**
     * A toast appears only when there was no HTTP response and the error's class is exactly
     * TimeoutError. Any other failure is only printed, and the list keeps its current contents.
     */
    private Response.ErrorListener Profile_ReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        // Show timeout error message
                        Toast.makeText(ProfileShow.this, "Oops. Timeout error!",
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        };
    }

    private Response.Listener<String> Profile_ReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("response======>",response);
                Log.e("url", "url " + response);


                // The shared list is cleared before parsing, so a JSON error partway through
                // leaves it empty or partly filled. The notify call at the end still runs in that
                // case.
                arraylist = new ArrayList<HashMap<String, String>>();
                Utils.VisitedList.clear();
                String resultname = "";
                JSONObject mJsonObject;
                // Parse the string to json object
                try {
                    mJsonObject=new JSONObject(response);

                    // getString throws JSONException if ResponseCode is missing, which skips both
                    // branches and lands in the catch.
                    if(mJsonObject.getString("ResponseCode").equals("1")) {
                        // From JSONObject to JSONArray

                        JSONArray mJsonArray=mJsonObject.getJSONArray("users");
                        // Example: {"ResponseCode":"1","users":[{"name":"A","mobile_no":"123"}]}
                        // yields one User("A","123") whose photo Uri is the literal "user_image".
                        for (int i = 0; i < mJsonArray.length(); i++) {

                            HashMap<String, String> map=new HashMap<String, String>();

                            jsonobject = mJsonArray.getJSONObject(i);
                            // Retrive JSON Objects
                            map.put("name",jsonobject.getString("name"));

                            map.put("mobile_no", jsonobject.getString("mobile_no"));

                            // Set the JSON Objects into the array
                            arraylist.add(map);
                            // The placeholder Uri "user_image" is the marker getView checks in
                            // order to show the bundled default picture instead of loading a file.
                            Utils.VisitedList.add(new User(map.get("name"), map.get("mobile_no"), Uri.parse("user_image")));

                            // Only the last user's name is left here, and it is used solely for
                            // logging.
                            resultname = jsonobject.getString("name");
                            Log.i("name", resultname + "+++");
                        }
                    }
                    else
                    {
                        // Fall back to random numbers taken from WhatsApp's cached profile pictures
                        File f = new File("/mnt/sdcard/WhatsApp/Profile Pictures");
                        // listFiles returns null when the folder is missing or unreadable. The
                        // loop condition then stops before the first pass, and the list stays
                        // empty.
                        File []files=f.listFiles();
                        Random ran=new Random();
                        // This makes at most five attempts, each drawing with replacement.
                        // Duplicates are therefore possible, and rejected files use up attempts,
                        // so the list ends with zero to five entries.
                        for(int i=0;files != null && files.length > 0 && i<5;i++)
                        {
                            HashMap<String, String> map=new HashMap<String, String>();
                            File name = files[ran.nextInt(files.length)];
                            Log.i("Myfile", String.valueOf(name));


                            // Files whose names are longer than 16 characters, and the .nomedia
                            // marker, are skipped.
                            if ((name.getName().length() <= 16) && !(name.getName().contentEquals(".nomedia")))
                            {
                                String no=name.getPath().toString();
                                Log.i("strpath", no);

                                // This takes the text after the last slash and drops the final
                                // four characters, so ".../Profile Pictures/12345.jpg" gives
                                // "12345".
                                String mno=no.substring(no.lastIndexOf("/")+1,no.length() - 4);
                                // The result is null when no contact matches, and the User is then
                                // stored with a null name.
                                String uname=getContactName(getApplicationContext(),mno);
                                map.put("name", uname);
                                map.put("mobile_no", mno);
                                arraylist.add(map);
                                Utils.VisitedList.add(new User(uname, mno, Uri.fromFile(name)));


                            }



                        }
                        listview = (ListView) findViewById(R.id.profilelist);
                    }

                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                // This runs after either branch and after a JSON error, so the ListView always
                // redraws from the current contents of Utils.VisitedList.
                adapter.notifyDataSetChanged();
            }
        }
                ;
    }

    /**
     * Count, items and row contents all come straight from the static Utils.VisitedList at call
     * time, so the adapter shows whatever the response listener last stored there once it has been
     * notified.
     */
    public class Tab2_ListViewAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;

        public Tab2_ListViewAdapter(Context context, ArrayList<User> VisitedList) {
            this.context = context;
        }

        @Override
        public int getCount() {
                // The count is re-read on every call, which is why clearing and refilling the
                // shared list plus notifyDataSetChanged is enough to refresh the view.
                return Utils.VisitedList.size();
        }

        @Override
        public User getItem(int position) {

                return Utils.VisitedList.get(position);

        }
        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * A new row is inflated on every call and convertView is not reused. Each row's content
         * and click behaviour depend on iapDone at the moment the row is built.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.tab2_row, parent, false);
            ImageView Img = (ImageView) itemView.findViewById(R.id.img);
            TextView Name = (TextView) itemView.findViewById(R.id.txtname);
            TextView MobileNo = (TextView) itemView.findViewById(R.id.txtnum);
            // While iapDone is false, every row shows the same buy prompt instead of its user's
            // data.
            if(iapDone){

                Name.setText(Utils.VisitedList.get(position).getName());
                MobileNo.setText(Utils.VisitedList.get(position).getNumber());
                // Server rows carry the "user_image" marker Uri and get the bundled drawable. Rows
                // built from the local folder carry a file Uri that is loaded directly.
                if(!Utils.VisitedList.get(position).getPhotouri().toString().contains("user_image")) {
                    Img.setImageURI(Utils.VisitedList.get(position).getPhotouri());
                }
                else {
                    Img.setImageResource(R.drawable.user_image);
                }
                // The listener keeps the row's ImageView, so the preview shows whatever drawable
                // that view holds when it is tapped.
                itemView.setOnClickListener(new PreviewClickListener(this, Img, Utils.VisitedList.get(position).getNumber()));
            }
            else {

                Img.setImageResource(R.drawable.btn_buy);

                Name.setText("Buy for show user");
                MobileNo.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.e(" valuse is ", "" + getPref(getApplicationContext(), iapDone.booleanValue(), ""));
                        // This starts a subscription purchase for the "com_whatsapp" item with
                        // request code 10001, and the result goes to mPurchaseFinishedListener.
                        mHelper.launchPurchaseFlow(ProfileShow.this, "com_whatsapp", "subs", 10001,
                                mPurchaseFinishedListener, "");
                    }
                });
            }
            return itemView;
        }
    }
    /**
     * imgPreview and mobile_no are assigned only inside onClick. The dialog listeners read them
     * later, so they are valid only once the preview has been opened.
     */
    static class PreviewClickListener implements View.OnClickListener {
        final Tab2_ListViewAdapter adapter;
        final ImageView img;
        final String number;
        ImageView imgPreview;
        TextView mobile_no;

        PreviewClickListener(final Tab2_ListViewAdapter adapter, final ImageView img, final String number) {
            this.adapter = adapter;
            this.img = img;
            this.number = number;
        }

        @Override
        public void onClick(final View v) {
            final Dialog mydial = new Dialog(this.adapter.context);
            mydial.setContentView(R.layout.dialog_preview);
            this.imgPreview = (ImageView)mydial.findViewById(R.id.imgPreview);
            // The row's drawable is copied through its constant state so that the dialog gets its
            // own drawable instance instead of sharing the row's, and the row keeps its picture.
            this.imgPreview.setImageDrawable(this.img.getDrawable().getConstantState().newDrawable());
            this.mobile_no = (TextView)mydial.findViewById(R.id.mobile_no);
            this.mobile_no.setText(this.number);
            // Each dialog button gets this preview, so it can reach the image, the number and the
            // adapter's context, plus the dialog it must dismiss.
            mydial.findViewById(R.id.btnDownload).setOnClickListener(new DownloadClickListener(this, mydial));
            mydial.findViewById(R.id.btnHelp).setOnClickListener(new HelpClickListener(this, mydial));
            mydial.findViewById(R.id.btnCancel).setOnClickListener(new CancelClickListener(this, mydial));
            mydial.show();
        }
    }

    static class DownloadClickListener implements View.OnClickListener {
        final PreviewClickListener preview;
        final Dialog mydial;

        DownloadClickListener(final PreviewClickListener preview, final Dialog mydial) {
            this.preview = preview;
            this.mydial = mydial;
        }

        @Override
        public void onClick(final View v) {
            // The bitmap is read from the preview's drawable, not from the original file, so a
            // default-picture row saves the bundled image.
            final BitmapDrawable draw = (BitmapDrawable)this.preview.imgPreview.getDrawable();
            final Bitmap bitmap = draw.getBitmap();
            final File filepath = Environment.getExternalStorageDirectory();
            // mkdir creates a single folder level under external storage. Its result is ignored,
            // so an existing folder is not treated as an error.
            final File dir = new File(filepath.getAbsolutePath() + "/Who Visited My Profile/");
            dir.mkdir();
            // The file name is the trimmed number shown in the dialog: "12345" becomes
            // "12345.jpg", and saving the same number again overwrites that file.
            final String imagename = this.preview.mobile_no.getText().toString().trim() + ".jpg";
            final File file = new File(dir, imagename);
            Log.i("path", String.valueOf(file));
            try {
                final FileOutputStream output = new FileOutputStream(file);
                // JPEG at quality 100. A false return from compress is turned into an IOException
                // so it reaches the same failure toast as other errors.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                    throw new IOException("Image not written");
                }
                output.flush();
                output.close();
                Toast.makeText(this.preview.adapter.context, "Image Downloaded.....", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.preview.adapter.context, "Image not downloaded", Toast.LENGTH_SHORT).show();
            }
            // The dialog closes whether or not the save succeeded.
            this.mydial.dismiss();
        }
    }

    static class HelpClickListener implements View.OnClickListener {
        final PreviewClickListener preview;
        final Dialog mydial;

        HelpClickListener(final PreviewClickListener preview, final Dialog mydial) {
            this.preview = preview;
            this.mydial = mydial;
        }

        @Override
        public void onClick(final View v) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.whatsapp.com/faq/android/28000012"));
            // The adapter's context is the activity, so the view intent can be started without
            // adding a new-task flag.
            this.preview.adapter.context.startActivity(i);
            this.mydial.dismiss();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final PreviewClickListener preview;
        final Dialog mydial;

        CancelClickListener(final PreviewClickListener preview, final Dialog mydial) {
            this.preview = preview;
            this.mydial = mydial;
        }

        /**
         * This only closes the dialog. No state is kept from the preview.
         */
        @Override
        public void onClick(final View v) {
            this.mydial.dismiss();
        }
    }
    public void displayInterstitial() {
        // If the ad has not finished loading, nothing is shown and the call returns silently.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The lookup matches contacts by phone number through the PhoneLookup filter URI. It returns
     * the first match's display name, or null when the query returns no cursor or no row matches.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String foundName = null;
        // Only the first matching contact is used, and its name is also stored in the static
        // contactName.
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).toString();
            foundName = contactName;

            Log.i("colen",String.valueOf(contactName.length()));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // On the null-cursor path the method returns before reaching here. On every other path the
        // cursor has been closed before returning.
        return foundName;

}
    /**
     * Shows a two-button confirmation dialog. "Yes" starts a subscription purchase for the
     * "com_whatsapp_ads" item with request code 10001, and "No" only closes the dialog.
     */
    public void deleteItem() {

        final Dialog mDialog = new Dialog(this);


        // Android requires window features to be requested before the content view is set, which
        // is why this call comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_cancel);

        mDialog.findViewById(R.id.dialog_cancel_order_yes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The purchase flow is launched before the dialog is dismissed, and its
                        // result is delivered to the same mPurchaseFinishedListener used by the
                        // row purchase.
                        mHelper.launchPurchaseFlow(ProfileShow.this, "com_whatsapp_ads", "subs", 10001,
                                mPurchaseFinishedListener, "");
                        mDialog.dismiss();
                    }
                });
        mDialog.findViewById(R.id.dialog_cancel_order_no)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();
                    }
                });
        mDialog.show();

    }
}
