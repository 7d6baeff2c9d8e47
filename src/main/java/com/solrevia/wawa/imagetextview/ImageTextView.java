/*
 * Compound view that inflates an image and two text lines into itself. When built from XML, it
 * fills them from the ImageTextView styled attributes. initView must run before the attributes are
 * read, because it sets the three child fields they are written into.
 */
package com.solrevia.wawa.imagetextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextView extends LinearLayout {

    ImageView imageView;
    TextView titleView;
    TextView subTitleView;

    public ImageTextView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // Reading through the theme resolves values that come from styles too; the two zero
        // arguments mean no default style attribute or resource.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageTextView, 0, 0);
        try {
            Drawable imageDrawable = typedArray.getDrawable(R.styleable.ImageTextView_imageSrc);
            // Without an imageSrc attribute the image falls back to R.drawable.male.
            if (imageDrawable == null) {
                imageDrawable = getResources().getDrawable(R.drawable.male);
            }

            imageView.setImageDrawable(imageDrawable);
            titleView.setText(typedArray.getText(R.styleable.ImageTextView_imageTitle));
            subTitleView.setText(typedArray.getText(R.styleable.ImageTextView_imageSubTitle));
        } finally {
            // Recycling in finally returns the TypedArray even if setting a child throws.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.element_image_text, this);
        imageView = view.findViewById(R.id.imageView);
        titleView = view.findViewById(R.id.title);
        subTitleView = view.findViewById(R.id.subTitle);
    }
}
