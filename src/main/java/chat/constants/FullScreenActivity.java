package chat.constants;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows a chat image full screen, pinch to zoom. The extra "imageResId" holds the
 * image's address.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZoomableImageView imageView = new ZoomableImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xFF000000);
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra("imageResId")).into(imageView);
    }
}
