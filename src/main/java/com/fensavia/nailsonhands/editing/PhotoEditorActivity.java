/*
 * Hosts a photo editor screen that loads an image from the launching Intent, either from its data
 * Uri or from a shared stream, and lets the user add image and text overlays on a
 * DraggableImageView placed over the picture. Buttons open a sticker catalog, a filter screen and
 * a colour picker, and onActivityResult applies what those screens return. Saving goes through
 * ImageSaver and the gallery helper, and sharing saves first and then sends a FileProvider Uri.
 * Every edit sets hasUnsavedChanges, saving clears it, and onBackPressed reads it to decide
 * whether to offer a save. Rewarded-ad state set in onCreate, onResume and the ad callbacks
 * controls whether the video button is shown.
 */
package com.fensavia.nailsonhands.editing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensavia.nailsonhands.R;
import com.fensavia.nailsonhands.editing.sticker.DraggableImageView;
import com.fensavia.nailsonhands.editing.sticker.FlashingButton;

import java.io.File;
import java.util.List;

import ads.FilterCatalog;
import ads.DialogBuilder;
import ads.StyledDialog;
import ads.TextOverlay;
import ads.ColorPickerActivity;
import ads.AdEventListener;
import ads.AdBaseActivity;
import ads.GalleryAddHelper;
import ads.AdPlatformFactory;
import ads.VideoImpressionCounter;
import ads.RateAppDialog;
import ads.BitmapDecoder;
import ads.MessageUtils;
import ads.ActivityHandler;
import ads.ImageSaver;
import ads.ImageEditor;
import ads.BannerController;
import ads.LaunchCounter;
import ads.RewardedVideo;
import ads.OverlayItem;
import ads.RatePreferences;
import ads.Analytics;
import ads.CappedCounter;
import ads.StickerCatalogActivity;

/**
 * The activity acts as the click listener for every button in setupViews and as the rewarded ad's
 * listener in initRewardedAd, so both kinds of event arrive at methods of this class.
 */
public class PhotoEditorActivity extends AdBaseActivity implements View.OnClickListener, AdEventListener {

    public DraggableImageView getStickerView() {
        return stickerView;
    }

    public Bitmap getEditedBitmap() {
        return editedBitmap;
    }

    public void setEditedBitmap(Bitmap editedBitmap) {
        this.editedBitmap = editedBitmap;
    }

    /**
     * Affects only text added later through textInputListener; overlays already placed keep their
     * colour.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private Uri imageUri;
    /**
     * Written by saveImage and read by shareImage, so it holds the path of the most recent save.
     */
    private String savedPath;
    private Bitmap editedBitmap;
    private ImageButton colorButton;
    ImageEditor imageEditor;
    private int textColor = Color.WHITE;
    /**
     * Both counters live on this activity instance and restart when it is recreated; see the 2002
     * branch of onActivityResult.
     */
    private int interstitialCount = 0;
    private int resultCount = 0;
    /**
     * Set by each edit and cleared by saveImage; onBackPressed offers a save only while it is true
     * and overlays exist.
     */
    private boolean hasUnsavedChanges = false;
    private ImageButton videoButton;
    /**
     * Built once by initRewardedAd and then reloaded by it and by onResume; stays null if building
     * failed.
     */
    private RewardedVideo.Ad rewardedAd;

    private DraggableImageView stickerView;
    private ImageButton storeButton;

    ImageEditor.InputCallback textInputListener = new ImageEditor.InputCallback() {
        @Override
        public void onInput(String text) {
            // Empty input adds nothing. Other text becomes a TextOverlay added at scale 1.0, in the
            // colour last chosen in the catalog (textColor), white until then.
            if (text.length() == 0) return;
            TextOverlay textOverlay = new TextOverlay(text, textColor);
            stickerView.addOverlay(textOverlay, 1.0F);
        }
    };

    @Override
    public void onCreateActivity(Bundle bundle, BannerController banner) {
        // The layout must be set before setupViews, because that method looks up every button with
        // findViewById.
        setContentView(R.layout.photo_editor);

        // Counted on each creation; saveImage offers the rating dialog only once this count is at
        // least 1.
        LaunchCounter.increment(this);
        banner.setEnabled(true);
        // The editor must exist before any loadImage call below or in onClick.
        imageEditor = new ImageEditor(this);

        setupViews();

        //Get the image Uri
        Intent incomingIntent = getIntent();
        // The first load passes false and -1; the Back button reloads with true, and the filter
        // result passes its resultCode in the last position.
        if (null != incomingIntent && null != incomingIntent.getData()) {
            imageUri = incomingIntent.getData();
            try {
                imageEditor.loadImage(imageUri, this, false, -1);
            } catch (Exception e) {
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
            }
        }

        // Handle an image shared from another app.
        if (null != incomingIntent && Intent.ACTION_SEND.equals(incomingIntent.getAction())) {
            // When an ACTION_SEND Intent also has data, both branches run and imageUri ends up as
            // the stream Uri, which later feeds the filter screen and the Back reload.
            imageUri = incomingIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                try {
                    imageEditor.loadImage(imageUri, this, false, -1);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
                }
                // Called whenever a stream Uri is present, even if loading it failed.
                banner.onSharedImage();
            }
        }

        banner.attach(this, R.id.adContainer);
        banner.load();

        initRewardedAd();
        // Shows the button at once only if the ad already reports loaded; otherwise onAdLoaded
        // shows it later.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    private void initRewardedAd() {
        AdPlatformFactory platformFactory = adManager.getPlatformFactory();
        try {
            if (rewardedAd == null) {
                // Type 7 is the same code that onAdLoaded and onAdFailedToLoad check to recognise
                // this ad's events. A failed cast or build is caught below and leaves rewardedAd
                // null, so the video button then never becomes visible.
                RewardedVideo.Builder builder = (RewardedVideo.Builder) platformFactory.create(this, 7);
                builder.setListener(this);
                rewardedAd = builder.build();
            }
            // Runs on every call, including for an ad that was already built.
            rewardedAd.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.viewPhotoEditInner);
        // Draggable sticker layer placed over the image
        stickerView = new DraggableImageView(this);
        stickerView.setStickerFocusListener(this);
        // The sticker layer fills the space between imageBgView and the bottom bar.
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        stickerParams.addRule(RelativeLayout.BELOW, R.id.imageBgView);
        stickerParams.addRule(RelativeLayout.ABOVE, R.id.viewPhotoEditBottomBar);

        stickerView.setLayoutParams(stickerParams);
        imageContainer.addView(stickerView);

        ImageButton stickerButton = (ImageButton) findViewById(R.id.stickerBtn);
        ImageButton textButton = (ImageButton) findViewById(R.id.textBtn);

        boolean isTextButtonVisible = getResources().getBoolean(R.bool.is_text_button_visible);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        textButton.setVisibility(isTextButtonVisible ? View.VISIBLE : View.INVISIBLE);
        ImageButton eraserButton = (ImageButton) findViewById(R.id.eraseBtn);
        ImageButton undoEraseButton = (ImageButton) findViewById(R.id.uneraseBtn);
        TextView artisticButton = (TextView) findViewById(R.id.artisticBtn);
        colorButton = (ImageButton) findViewById(R.id.colorBtn);
        ImageButton exitButton = (ImageButton) findViewById(R.id.exitBtn);
        ImageButton shareButton = (ImageButton) findViewById(R.id.shareBtn);
        storeButton = (ImageButton) findViewById(R.id.startOverBtn);
        ImageButton saveButton = (ImageButton) findViewById(R.id.saveBtn);
        ImageButton backButton = (ImageButton) findViewById(R.id.BackBtn);
        ImageButton stickerPlusButton = (ImageButton) findViewById(R.id.stickerPlusBtn);
        ImageButton stickerMinusButton = (ImageButton) findViewById(R.id.stickerMinusBtn);

        videoButton = (ImageButton) findViewById(R.id.videoBtn);

        videoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        undoEraseButton.setOnClickListener(this);
        artisticButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        stickerPlusButton.setOnClickListener(this);
        stickerMinusButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);

        // getStoreIcon throws NameNotFoundException when that package is not installed, and the
        // button is then removed.
        try {
            storeButton.setImageDrawable(getStoreIcon(this));
        } catch (Exception e) {
            storeButton.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.stickerBtn) {
            // Shares request code 2002 with the video button, so both are handled by the same
            // branch of onActivityResult.
            startActivityForResult(new Intent(this, StickerCatalogActivity.class), 2002);
        } else if (i == R.id.textBtn) {
            imageEditor.requestTextInput(textInputListener);
        } else if (i == R.id.uneraseBtn) {
            imageEditor.undo();
            hasUnsavedChanges = true;
        } else if (i == R.id.eraseBtn) {
            // Removes every overlay, not only the focused one.
            getStickerView().clearOverlays();
            getStickerView().invalidate();
            hasUnsavedChanges = true;
        } else if (i == R.id.exitBtn) {
            finish();
        } else if (i == R.id.shareBtn) {
            shareImage();
        } else if (i == R.id.saveBtn) {
            // true asks for the rating dialog and false keeps the screen open after saving.
            if (saveImage(true, false)) {
                Toast.makeText(this, R.string.toast_saved_photo, Toast.LENGTH_LONG).show();
                hasUnsavedChanges = false;
            }
        } else if (i == R.id.artisticBtn) {
            Intent intent = new Intent(this, FilterCatalog.class);
            intent.setData(imageUri);
            // The filter screen's resultCode is handed straight to loadImage when request 323
            // returns.
            startActivityForResult(intent, 323);
        } else if (i == R.id.BackBtn) {
            try {
                imageEditor.loadImage(imageUri, this, true, -1);
            } catch (Exception e) {
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
            }
        } else if (i == R.id.stickerPlusBtn) {
            // Without a focused overlay nothing scales and the unsaved flag is left unchanged.
            if (stickerView.hasFocusedItem()) {
                stickerView.scale(DraggableImageView.ScaleDirection.IN);
                hasUnsavedChanges = true;
            }

        } else if (i == R.id.stickerMinusBtn) {
            if (stickerView.hasFocusedItem()) {
                stickerView.scale(DraggableImageView.ScaleDirection.OUT);
                hasUnsavedChanges = true;
            }
        } else if (i == R.id.startOverBtn) {
            Analytics.openStore(this);
        } else if (i == R.id.videoBtn) {
            Intent intent = new Intent(this, StickerCatalogActivity.class);
            // Opens the same catalog as the sticker button, with "show_video" set to false.
            intent.putExtra("show_video", false);
            startActivityForResult(intent, 2002);
        } else if (i == R.id.colorBtn) {
            Intent colorIntent = new Intent(this, ColorPickerActivity.class);
            OverlayItem focusedSticker = stickerView.getFocusedItem();
            // Only a focused TextOverlay opens the picker, seeded with its current colour; with no
            // focus or an image overlay the click does nothing.
            if (focusedSticker instanceof TextOverlay) {
                colorIntent.putExtra("INIT_COLOR", ((TextOverlay) focusedSticker).getColor());
                startActivityForResult(colorIntent, 1);
            }

        }
    }

    public static Drawable getStoreIcon(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when that package is absent; setupViews relies on this to
        // hide the store button.
        return context.getPackageManager().getApplicationIcon("com.android.vending");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (data == null) return;
                Bundle extras = data.getExtras();
                // The picker's colour is applied only when its resultCode is 1 and extras are
                // present.
                if (null != extras && resultCode == 1) {
                    // White is the fallback when the extra is absent.
                    int newColor = extras.getInt("PICKER_COLOR", Color.WHITE);
                    // Applies to whichever overlay has focus when the result arrives, and only if
                    // it is a TextOverlay.
                    OverlayItem sticker = stickerView.getFocusedItem();
                    if (sticker instanceof TextOverlay) {
                        ((TextOverlay) sticker).setColor(newColor);
                        stickerView.invalidate();
                    }
                }
                break;
            case 2002:
                // Both the try and the catch end in break, so this case never falls through into
                // 323.
                try {
                    // -3 carries a drawable resource id to add as an image overlay. -2 carries the
                    // text colour, stored through setTextColor before text is requested. Other codes
                    // add nothing but still count toward the interstitial.
                    if (resultCode == -3) {
                        // A missing data Intent or extra throws here, and the catch only logs it.
                        int asset = (Integer) data.getExtras().get("data");
                        OverlayItem item = new OverlayItem(BitmapDecoder.decodeSampledBitmap(getResources(), asset, 250, 250));
                        item.setResourceId(asset);
                        getStickerView().addOverlay(item, 1.0F);
                        getStickerView().invalidate();
                        hasUnsavedChanges = true;
                    } else if (resultCode == -2) {
                        setTextColor((Integer) data.getExtras().get("color"));
                        imageEditor.requestTextInput(textInputListener);
                        hasUnsavedChanges = true;
                    }

                    resultCount++;
                    // Each result that gets here counts, including unknown codes. With results
                    // numbered 1, 2, 3, and so on, an interstitial is requested on 2, 4, 6, 8, 10
                    // and 12, while interstitialCount goes 0 to 5. After that it is 6 and fails
                    // the <= 5 test, so at most six interstitials are shown per instance.
                    if (resultCount % 2 == 0 && interstitialCount <= 5) {
                        adManager.showInterstitial();
                        interstitialCount++;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 323:
                try {
                    // A cancelled filter screen is still passed through as its resultCode, and the
                    // flag is set unless loadImage throws.
                    imageEditor.loadImage(imageUri, this, false, resultCode);
                    hasUnsavedChanges = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    private void shareImage() {
        // Saving first sets savedPath, which the shared content Uri is built from; without a photo
        // nothing is shared. showAfterSave is false, so no rating dialog opens over the chooser.
        if (!saveImage(false, false)) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority covers the saved file's directory.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".files", new File(savedPath)));
        // The read grant lets the receiving app open the content Uri without storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    private boolean saveImage(boolean showAfterSave, boolean exitOnSave) {
        // With no result bitmap nothing is written, savedPath keeps its old value, and callers see
        // false.
        Bitmap bitmap = imageEditor.getResultBitmap();
        if (bitmap == null) {
            MessageUtils.show(this, "Cannot save photo");
            return false;
        }
        savedPath = ImageSaver.save(bitmap, this);
        new GalleryAddHelper(this).addToGallery(savedPath);
        hasUnsavedChanges = false;
        // The rating dialog opens only when it is asked for, the user has not rated, and
        // LaunchCounter is at least 1. Whether or not it opens, exitOnSave leads to the same
        // close.
        if (showAfterSave && !RatePreferences.hasRated(this) && LaunchCounter.getCount(this) >= 1) {
            RateAppDialog.show(this, new RateAppDialog.Listener() {
                @Override
                public void onAccepted() {
                    // The qualified super call skips this class's onBackPressed, so the save
                    // prompt does not open again while closing.
                    if (exitOnSave)
                        PhotoEditorActivity.super.onBackPressed();

                }

                @Override
                public void onDeclined() {
                    if (exitOnSave)
                        PhotoEditorActivity.super.onBackPressed();
                }
            });
        } else if (exitOnSave) {
            // Same bypass of the overridden onBackPressed when no rating dialog was shown.
            super.onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Once the user has rated, the store shortcut stays hidden on every resume.
        if (RatePreferences.hasRated(this))
            storeButton.setVisibility(View.GONE);

        // Shown only while impressions stay within the resource limit, the ad is loaded, and
        // CappedCounter allows it. Otherwise the button is hidden and a reload is requested when
        // the cap still allows.
        if (VideoImpressionCounter.getCount(this) <= getResources().getInteger(R.integer.video_impression_limit) && rewardedAd != null && rewardedAd.isLoaded() && CappedCounter.canShow(this)) {
            videoButton.setVisibility(View.VISIBLE);
            if (videoButton instanceof FlashingButton) {
                ((FlashingButton) videoButton).startFlashing();
            }
        } else {
            videoButton.setVisibility(View.GONE);
            if (rewardedAd != null && CappedCounter.canShow(this))
                rewardedAd.load();
        }
        super.onResume();
    }

    @Override
    public void onError(int type, String message) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onAdShown(ActivityHandler platformActivityHandler) throws Exception {

    }

    @Override
    public void onAdFailedToLoad(ActivityHandler platformActivityHandler) throws Exception {
        // Only failures of the rewarded ad (type 7) hide the video button; other ad types are
        // ignored.
        if (platformActivityHandler.getType() == 7) {
            videoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClicked(ActivityHandler platformActivityHandler) throws Exception {

    }

    @Override
    public void onAdLoaded(ActivityHandler platformActivityHandler) throws Exception {
        // Uses the same impression and cap checks as onResume, but not isLoaded, because this
        // callback itself means the ad has loaded.
        if (platformActivityHandler.getType() == 7 && VideoImpressionCounter.getCount(this) <= getResources().getInteger(R.integer.video_impression_limit) && CappedCounter.canShow(this)) {
            videoButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClosed(ActivityHandler platformActivityHandler) throws Exception {

    }

    @Override
    public void onBackPressed() {
        List<OverlayItem> stickers = stickerView.getOverlayList();
        // A null or empty overlay list, or no unsaved edits, closes the screen without asking.
        if (stickers != null && stickers.size() > 0 && hasUnsavedChanges) {
            new DialogBuilder(this).setType(StyledDialog.Type.DANGER_TYPE).setTitle(R.string.dialog_save_title)
                    .setMessage(R.string.dialog_save_desc).setPositiveText(R.string.dialog_yes_btn).setNegativeText(R.string.dialog_no_btn)
                    .setOnPositiveListener(new StyledDialog.OnPositiveListener() {
                        @Override
                        public void onClick(StyledDialog dialog) {
                            // Saving with exitOnSave closes the screen, through the rating
                            // dialog's callbacks when that dialog opens.
                            dialog.dismiss();
                            // With exitOnSave the save closes the screen, through the rating
                            // dialog's callbacks when that dialog opens.
                            saveImage(true, true);
                        }
                    }).setOnNegativeListener(new StyledDialog.OnNegativeListener() {
                @Override
                public void onClick(StyledDialog dialog) {
                    // Declining leaves without saving, again bypassing this override.
                    PhotoEditorActivity.super.onBackPressed();
                }
            }).setCancelable(true).show();
        } else {
            super.onBackPressed();
        }
    }

    public void onOverlayFocused(OverlayItem selectedOverlay) {
        // Only text overlays reveal the colour button; focusing another kind of overlay leaves its
        // visibility as it was, and hideColorButton is what hides it.
        if (selectedOverlay instanceof TextOverlay)
            colorButton.setVisibility(View.VISIBLE);
    }

    public void hideColorButton() {
        colorButton.setVisibility(View.GONE);
    }
}
