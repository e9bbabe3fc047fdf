/*
 * Shows the WeChat binding QR code described by the WxBindingBean passed as the "data" intent
 * extra. Mode 2 encodes BindingQrCode into a bitmap on the device and shows the first layout; any
 * other mode treats BindingQrCode as an image address that Glide loads into the second layout.
 */
package com.wellelor.lang.cashier;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellelor.lang.BaseActivity;
import com.wellelor.lang.R;
import com.wellelor.lang.beans.WxBindingBean;

import app.util.QrCodeUtils;
import app.util.ScreenUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WxQRCodeActivity extends BaseActivity {

    public LinearLayout twoLayout,oneLayout;
    public ImageView codeImage,codeImage2,codeImage3;
    public WxBindingBean binding;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_wx_qrcode);
        super.onCreate(savedInstanceState);
        setTitle("微信二维码");
        twoLayout = (LinearLayout) findViewById(R.id.mLlTwo);
        oneLayout = (LinearLayout) findViewById(R.id.mLlOne);
        codeImage = (ImageView) findViewById(R.id.mIvCode);
        codeImage2 = (ImageView) findViewById(R.id.mIvCode2);
        codeImage3 = (ImageView) findViewById(R.id.mIvCode3);
        // The extra is required: if it is missing, binding is null and reading binding.Mode
        // throws.
        binding = (WxBindingBean) getIntent().getSerializableExtra("data");
        // Square side is 60% of screen width, truncated; on a 1080-pixel-wide screen it is 648.
        int size = (int) (ScreenUtils.getScreenWidth(this) * 0.6);
        Bitmap bitmap;
        if (binding.Mode == 2) {
            oneLayout.setVisibility(View.VISIBLE);
            twoLayout.setVisibility(View.GONE);
            bitmap = QrCodeUtils.createDefaultQrBitmap(binding.BindingQrCode, size, size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,size);
            codeImage2.setLayoutParams(lp);
            codeImage.setImageBitmap(bitmap);
        }else{
            oneLayout.setVisibility(View.GONE);
            twoLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,size);
            codeImage3.setLayoutParams(lp);
            // Disk caching is off, so the image is fetched again instead of being read from
            // Glide's disk cache.
            Glide.with(getContext()).load(binding.BindingQrCode).diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(codeImage3);

        }
    }
}
