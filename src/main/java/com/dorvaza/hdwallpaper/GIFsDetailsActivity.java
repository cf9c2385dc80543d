/*
 * Shows one GIF from the shared AppConfig.gifList at the index passed as "pos", loaded full size
 * through Picasso, with a like button backed by the gifs table. The database is opened in onCreate
 * and kept until onDestroy because the like listener writes to it after setup.
 */
package com.dorvaza.hdwallpaper;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.wallpaper.hd.Assassins.Creed.R;

/**
 * One GIF: the item at "pos" of AppConfig.gifList, with a like button that adds it to or removes
 * it from the liked GIFs in the database.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    private DatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);

        // The default is 0, and SearchActivity fills gifList before it starts this screen; an
        // index outside the list makes get throw.
        int pos = getIntent().getIntExtra("pos", 0);
        final GifItem gif = AppConfig.gifList.get(pos);

        database = new DatabaseHelper(this);
        database.openDatabase();

        ImageView imageView = findViewById(R.id.iv_gif_details);
        String url = new ApiRequestHelper(this, null).getImageUrl(gif.getImage(), getString(R.string.full));
        Picasso.get().load(url).placeholder(R.drawable.placeholder_wall).into(imageView);

        LikeButton likeButton = findViewById(R.id.button_gif_like);
        // Shows the stored state on opening; the listener then mirrors each later tap as an
        // insert-or-ignore or a delete by id.
        likeButton.setLiked(database.isGifFav(gif.getId()));
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                database.addGif(gif);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                database.removeGif(gif.getId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
