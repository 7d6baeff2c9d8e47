/*
 * Checks that ApiClient.loadImageWithListener fetches a server image through Glide into an
 * ImageView and reports it to the caller's listener. It also checks that Glide's first loader for
 * a URL is OkHttpUrlLoader. Glide is torn down after each test.
 */
package com.solrevia.wawa.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppConfig;
import com.solrevia.wawa.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GlideLoadTest extends AppTest {
    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void loadImageWithListenerShowsServerImage() {
        Context context = RuntimeEnvironment.getApplication();
        String url = AppConfig.serverUrl + "img/head.png";
        ImageView view = new ImageView(context);
        // Fixed 48 by 48 px layout params give Glide a size to load for, since the view is never
        // laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        // seen[0] holds the drawable, and seen[1] holds the data source or the failure's
        // exception. The wait ends on whichever comes first, and an error then fails the REMOTE
        // check.
        final Object[] seen = new Object[2];
        ApiClient.loadImageWithListener(context, url, 0, 0, view, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
                seen[1] = e;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource source, boolean first) {
                seen[0] = resource;
                seen[1] = source;
                // Returning false lets Glide still set the drawable on the view, which the
                // assertSame depends on.
                return false;
            }
        });
        waitUntil(() -> seen[1] != null);
        assertEquals(DataSource.REMOTE, seen[1]);
        assertSame(seen[0], view.getDrawable());
        assertTrue(Glide.get(context).getRegistry().getModelLoaders(new GlideUrl(url)).get(0) instanceof OkHttpUrlLoader);
    }
}
