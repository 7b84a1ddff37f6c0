/*
 * Builds a two-page ViewPager that shows a card's front and back from an ISCarteResult. Each page
 * inflates the layout for its side and loads that side's image with Picasso. It then overlays
 * every field whose side matches the page, at coordinates scaled by ratio. In landscape the page
 * order swaps, side images are rotated by 270 degrees, and field boxes are rotated using height.
 * Ordinary fields become text views, barcode and qrcode fields become ZXing bitmaps, and picture
 * or image fields load remote images. Each page's layout is both its view and its key object.
 */
package fr.cyralin.sdk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ISCartePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ISCarteResult cardDetails;
    /**
     * Multiplier from the card's field coordinates to pixels; it also scales the text size.
     */
    private final double ratio;
    private final boolean isLandscape;
    private final int width;
    /**
     * Card height in pixels; it is read only to flip the top offset of field boxes in landscape.
     */
    private final int height;
    /**
     * Holds the globe animation created for the latest front page. The completion listener
     * restarts whatever drawable this field holds when it fires.
     */
    private GifDrawable animatedgif;

    public ISCartePagerAdapter(final Context context, final ISCarteResult cardDetails, final double ratio
            , final boolean isLandscape, final int width, final int height) {
        this.context = context;
        this.cardDetails = cardDetails;
        this.ratio = ratio;
        this.isLandscape = isLandscape;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        // Always two pages, one for each side of the card.
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout;

        // In landscape the pages are reversed: the front side is the second page
        if ((!isLandscape && position == 0) || (isLandscape && position == 1))
            layout = (ViewGroup) inflater.inflate(R.layout.isi_view_card_front, container, false);
        else
            layout = (ViewGroup) inflater.inflate(R.layout.isi_view_card_back, container, false);

        // The page is attached to the container before it is filled; the views added afterwards go
        // into this attached layout.
        container.addView(layout);

        // When there are no card details or no position list, the page keeps only its inflated
        // layout, with no images and no fields.
        if(cardDetails != null && cardDetails.getFieldsPositions() != null) {
            if ((!isLandscape && position == 0) || (isLandscape && position == 1)) {
                ImageView frontCard = layout.findViewById(R.id.front_card);
                GifImageView gifImageView = layout.findViewById(R.id.isic_globe);

                try {
                    // The globe file depends on orientation, and the listener starts the animation
                    // again each time it completes.
                    animatedgif  = new GifDrawable(context.getResources(), isLandscape?R.drawable.isic_card_globe_landscape:R.drawable.isic_card_globe);
                    animatedgif.setLoopCount(0);

                    gifImageView.setBackground(animatedgif);
                    animatedgif.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            animatedgif.start();
                        }
                    });
                } catch (Exception e) {
                    // A GIF decoding failure is only logged; the front image and the fields are
                    // still set up.
                    Log.d("ISICardPagerAdapter", "Error gif : " + e.getMessage());
                }

                // A null or empty recto URL clears the image view. A loaded image is not kept in
                // Picasso's memory cache.
                if (cardDetails.getRectoImage() != null && cardDetails.getRectoImage().length() > 0) {
                    if (isLandscape)
                        Picasso.get().load(cardDetails.getRectoImage()).memoryPolicy(MemoryPolicy.NO_STORE).rotate(270).into(frontCard);
                    else
                        Picasso.get().load(cardDetails.getRectoImage()).memoryPolicy(MemoryPolicy.NO_STORE).into(frontCard);
                } else
                    frontCard.setImageBitmap(null);
            } else if ((!isLandscape && position == 1) || (isLandscape && position == 0)) {
                ImageView backCard = layout.findViewById(R.id.back_card);

                if (cardDetails.getVersoImage() != null && cardDetails.getVersoImage().length() > 0) {
                    if (isLandscape)
                        Picasso.get().load(cardDetails.getVersoImage()).memoryPolicy(MemoryPolicy.NO_STORE).rotate(270).into(backCard);
                    else
                        Picasso.get().load(cardDetails.getVersoImage()).memoryPolicy(MemoryPolicy.NO_STORE).into(backCard);
                } else
                    backCard.setImageBitmap(null);
            }

            // Every position entry is checked against the current page, and only those for this
            // page's side are drawn.
            for (ISCartePosition field : cardDetails.getFieldsPositions()) {
                if ((!isLandscape && position == 0 && field.getSide() == 0)
                        || (!isLandscape && position == 1 && field.getSide() == 1)
                        || (isLandscape && position == 0 && field.getSide() == 1)
                        || (isLandscape && position == 1 && field.getSide() == 0)) {
                    RelativeLayout fieldsLayout;
                    if ((!isLandscape && position == 0) || (isLandscape && position == 1))
                        fieldsLayout = layout.findViewById(R.id.cardFrontLayout);
                    else
                        fieldsLayout = layout.findViewById(R.id.cardBackLayout);

                    // Entries keyed "picture" or typed "image" take the remote-image branch below;
                    // every other entry becomes text or a generated code.
                    if (!field.getKey().contentEquals("picture") && !field.getType().contentEquals("image")) {
                        int w;
                        int h;
                        int l;
                        int t;

                        // Positions are given as left, top, width, height; in landscape they are rotated
                        if (isLandscape) {
                            // Example with position [10, 20, 100, 30], ratio 2 and height 600:
                            // portrait gives w=200, h=60, l=20, t=40; landscape gives w=60, h=200,
                            // l=40 and t=600-200-20=380.
                            w = (int) (field.getPosition().get(3) * ratio);
                            h = (int) (field.getPosition().get(2) * ratio);
                            l = (int) (field.getPosition().get(1) * ratio);
                            t = height - h - (int) (field.getPosition().get(0) * ratio);
                        } else {
                            w = (int) (field.getPosition().get(2) * ratio);
                            h = (int) (field.getPosition().get(3) * ratio);
                            l = (int) (field.getPosition().get(0) * ratio);
                            t = (int) (field.getPosition().get(1) * ratio);
                        }

                        if (!field.getType().contentEquals("barcode")
                                && !field.getType().contentEquals("qrcode")) {
                            TextView textView;

                            // Landscape uses ISVerticalTextView in place of a plain TextView.
                            if (isLandscape)
                                textView = new ISVerticalTextView(context, null);
                            else
                                textView = new TextView(context);

                            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(w, h);
                            textParams.setMargins(l, t, 0, 0);
                            textView.setLayoutParams(textParams);

                            textView.setTextColor(Color.BLACK);
                            // setTextSize takes scaled units, so dividing by density gives about
                            // ratio*16 pixels at the default font scale. For example, ratio 2 and
                            // density 3 give 10.67, which is about 32 px.
                            textView.setTextSize((float) ratio * 16 / context.getResources().getDisplayMetrics().density);

                            // A "validity" field shows the card's validity string and ignores the
                            // field's own value.
                            if (field.getKey().contentEquals("validity"))
                                textView.setText(cardDetails.getValidity());
                            else if (field.getKey().contentEquals("birthday")) {
                                try {
                                    // Turns a yyyy-MM-dd birthday into dd/MM/yyyy, so "2001-04-09"
                                    // shows as "09/04/2001". A value that fails to parse is shown
                                    // unchanged.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd", Locale.getDefault());
                                    Date date = dateFormat.parse(field.getValue());
                                    if (date != null)
                                        textView.setText(new SimpleDateFormat("dd'/'MM'/'yyyy", Locale.getDefault()).format(date));
                                    else
                                        textView.setText(field.getValue());
                                } catch (Exception e) {
                                    textView.setText(field.getValue());
                                }
                            } else
                                textView.setText(field.getValue());

                            fieldsLayout.addView(textView);
                        } else {
                            ImageView imageView = new ImageView(context);
                            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(w, h);
                            imageParams.setMargins(l, t, 0, 0);
                            imageView.setLayoutParams(imageParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            try {
                                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                                // A "qrcode" type produces a QR code and a "barcode" type produces
                                // CODE_39. In landscape the width and height are swapped, so the
                                // code is generated upright and then rotated to fit the turned
                                // box.
                                BitMatrix bitMatrix = multiFormatWriter.encode(field.getValue(),
                                        field.getType().contentEquals("qrcode") ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_39,
                                        ISUtils.getValueFromDP(context, isLandscape ? h : w),
                                        ISUtils.getValueFromDP(context, isLandscape ? w : h));

                                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);

                                if (isLandscape) {
                                    Matrix matrix = new Matrix();
                                    // A turn of -90 degrees makes the upright code line up with
                                    // the landscape box.
                                    matrix.postRotate(-90);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                }

                                imageView.setImageBitmap(bitmap);
                            } catch (WriterException | IllegalArgumentException e) {
                                // An empty value, or one CODE_39 cannot encode, leaves no image.
                                Log.d("ISICardPagerAdapter", "Error barcode : " + e.getMessage());
                            }

                            // The view is added even when encoding failed, which leaves an empty
                            // box where the field is placed.
                            fieldsLayout.addView(imageView);
                        }
                    } else {
                        int w;
                        int h;
                        int l;
                        int t;

                        // Uses the same coordinate mapping as the text and code fields above.
                        if (isLandscape) {
                            w = (int) (field.getPosition().get(3) * ratio);
                            h = (int) (field.getPosition().get(2) * ratio);
                            l = (int) (field.getPosition().get(1) * ratio);
                            t = height - h - (int) (field.getPosition().get(0) * ratio);
                        } else {
                            w = (int) (field.getPosition().get(2) * ratio);
                            h = (int) (field.getPosition().get(3) * ratio);
                            l = (int) (field.getPosition().get(0) * ratio);
                            t = (int) (field.getPosition().get(1) * ratio);
                        }

                        ImageView imageView = new ImageView(context);
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(w, h);
                        imageParams.setMargins(l, t, 0, 0);
                        imageView.setLayoutParams(imageParams);
                        // The white background fills the box until an image loads, and it stays
                        // when there is no image.
                        imageView.setBackgroundColor(Color.WHITE);
                        // The same 270-degree turn as the side images, so that photos line up with
                        // the landscape card.
                        float rotation = isLandscape?270:0;
                        // A photo URL is built from the "gtl.photo_url" system property or its
                        // default, then the card id with its spaces removed, then "/profile.jpg".
                        // For example, id "AB 12" gives base + "AB12/profile.jpg".
                        if (field.getKey().contentEquals("picture"))
                            Picasso.get().load(System.getProperty("gtl.photo_url", "https://photos.example/cards/Test/Photo/")
                                    + cardDetails.getIdCard().replace(" ", "").trim() + "/profile.jpg")
                                    .rotate(rotation).into(imageView);
                        else {
                            // An empty image value leaves only the white box.
                            if (field.getValue().length() > 0)
                                Picasso.get().load(field.getValue())
                                        .rotate(rotation).into(imageView);
                        }

                        fieldsLayout.addView(imageView);
                    }
                }
            }
        }

        return layout;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, @NonNull final Object object) {
        // The object is the layout that instantiateItem returned, so removing it detaches the
        // whole page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull Object object) {
        // A page matches only its own layout, because instantiateItem returns the view itself as
        // the key.
        return view == object;
    }
}
