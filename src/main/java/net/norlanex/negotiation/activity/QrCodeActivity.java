/*
 * Shows the user's QR code card: a shortened name label, an avatar and a code image fetched from
 * the server. onCreate sets up the views through initView, which sets the code area's height to
 * the screen width, then starts QRCodeTask. The task shows a progress dialog, downloads the bitmap
 * on a worker thread and puts it into the image view when it is not null. The avatar comes from
 * the shared UserInfo singleton.
 */
package net.norlanex.negotiation.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qrcode.EncodingHandler;
import net.norlanex.negotiation.utils.HttpData;

public class QrCodeActivity extends BaseActivity{
    private ImageView qrcode;
    private RelativeLayout codeLayout;
    /**
     * Display metrics cached by getScreenWidth, where 0 means not yet read; only WIDTH is
     * returned, while HEIGHT and DPI are filled in the same pass.
     */
    private int WIDTH = 0;
    private int HEIGHT = 0;
    private int DPI = 0;
    private TextView name_tv;
    private String name;
    private TextView avatar;
    private ImageView avatarImg;
    private ImageButton backImgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);

        initView();

        new QRCodeTask().execute();
    }

    private void initView() {
        // The "name" extra must be present, because name.length() is called on it below.
        name = getIntent().getStringExtra("name");

        avatar = (TextView) findViewById(R.id.mycard_xing_tv);
        avatarImg = (ImageView) findViewById(R.id.avatar);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        codeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) codeLayout.getLayoutParams();
        params.height = getScreenWidth();
        codeLayout.setLayoutParams(params);

        name_tv = (TextView) findViewById(R.id.name_tv);
        // Names longer than four characters are cut to four plus an ellipsis, so "ABCDEFG" shows
        // as "ABCD..."; names of four or fewer characters are shown whole.
        if (name.length() > 4){
            name_tv.setText(name.substring(0, 4) + "...");
        }else{
            name_tv.setText(name);
        }

        backImgBtn = (ImageButton) findViewById(R.id.back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A non-empty avatar URL takes priority: the image loads asynchronously with the app's
        // shared avatar options and the letter view is hidden.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getAvtUrl())) {
            ImageLoader.getInstance().displayImage(UserInfo.getInstance().getAvtUrl(), avatarImg, App.avatarOptions);

            avatar.setVisibility(View.GONE);
            avatarImg.setVisibility(View.VISIBLE);
        } else {
            // Without a URL, the first character of the user's name serves as a text avatar; if
            // the name is empty too, both views keep the visibility set in the layout.
            if (!TextUtils.isEmpty(UserInfo.getInstance().getName())) {
                avatar.setText(UserInfo.getInstance().getName().substring(0, 1));
                avatar.setVisibility(View.VISIBLE);
                avatarImg.setVisibility(View.GONE);
            }
        }
    }

    public int getScreenWidth(){
        // Metrics are read on the first call and later calls return the cached width; a display
        // reporting a width of 0 would be read again each time.
        if(WIDTH == 0){
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            DPI = dm.densityDpi;
            WIDTH = dm.widthPixels;
            HEIGHT = dm.heightPixels;
        }
        return WIDTH;
    }

    private void getCode(){
        String in = "zym";
        if (!in.equals("")) {
            try {
                Bitmap bitmap = EncodingHandler.createQRCode(in, 400);
                qrcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private class QRCodeTask extends AsyncTask<String, String, Bitmap>{

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Runs off the main thread; a null bitmap is passed on as is and skipped in
            // onPostExecute.
            Bitmap bitmap = HttpData.QRcodeBtimap();
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the download starts, so the dialog stays up for the
            // whole fetch; onPostExecute dismisses it whether or not a bitmap arrived.
            showProgressDialog("正在加载...");
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            dismissProgressDialog();

            if (s != null){
                qrcode.setImageBitmap(s);
            }
        }
    }
}
