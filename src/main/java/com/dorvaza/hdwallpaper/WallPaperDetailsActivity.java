package com.dorvaza.hdwallpaper;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.squareup.picasso.Picasso;
import com.wallpaper.hd.Assassins.Creed.R;

/**
 * One wallpaper: the item at "pos" of AppConfig.wallpaperDetailList, shown full size with its
 * category name. Opening it records it in the recent wallpapers.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        int pos = getIntent().getIntExtra("pos", 0);
        Wallpaper wallpaper = AppConfig.wallpaperDetailList.get(pos);

        getSupportActionBar().setTitle(wallpaper.getCategoryName());

        ImageView imageView = findViewById(R.id.iv_wall_details);
        String url = new ApiRequestHelper(this, null).getImageUrl(wallpaper.getImage(), getString(R.string.full));
        Picasso.get().load(url).placeholder(R.drawable.placeholder_wall).into(imageView);

        TextView categoryView = findViewById(R.id.tv_wall_details_cat);
        categoryView.setText(wallpaper.getCategoryName());

        // newest viewed first in Home's recent row and the recent tab
        DatabaseHelper database = new DatabaseHelper(this);
        database.addRecent(wallpaper);
        database.close();
    }
}
