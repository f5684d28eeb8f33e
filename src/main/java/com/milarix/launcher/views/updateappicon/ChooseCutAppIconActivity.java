/*
 * Lets the user crop an icon from a picture and choose between a square-cornered and a rounded
 * version before saving it. loadImage decodes the file named by the launching intent's "imagePath"
 * extra into sourceBitmap and gives it to the CutImageView along with a fixed clip rectangle. Each
 * crop the view reports goes through showCutBitmap, which fills the two preview images. Two
 * selector images mark the chosen preview, and initViews and onClick keep one shown and the other
 * hidden. The confirm button passes the chosen preview's rendered pixels to the shared
 * UpdateAppIconManager and finishes with result code 236.
 */
package com.milarix.launcher.views.updateappicon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcher.appmenu.AppMenuDragController;
import com.milarix.launcherframework.scene.BlurWallpaperScene;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.graphics.UIBitmapUtils;

import lf.launcher.R;

public class ChooseCutAppIconActivity extends Activity implements View.OnClickListener{
	private CutImageView cutImageView;
    /**
     * Preview showing the crop unchanged; its drawing cache becomes the saved icon when the
     * right-angle selector is showing.
     */
    private ImageView rightAngleImage;  
    /**
     * Preview showing the crop after createFilletBitmap; it is saved when the fillet selector is
     * showing.
     */
    private ImageView filletImage;
    /**
     * The visibility of these two markers is the only record of which shape is selected; the
     * confirm branch reads it back.
     */
    private ImageView rightAngleSelector;  
    private ImageView filletSelector;
    private Bitmap sourceBitmap;
    /**
     * Set by loadImage and used to size images that are narrower than the screen.
     */
    private int screenWidth;
    private int cutImageHeight;
    /**
     * Set by the back button so that the next onResume rebuilds both previews from sourceBitmap.
     */
    private boolean resumeRefresh = false; 
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.choose_cutappicon_activity);
        initViews();
        // loadImage must fill sourceBitmap before the first crop; with no image path it stays null
        // and the previews stay empty.
        loadImage();
        if (cutImageView != null && sourceBitmap != null) {
            Bitmap bitmap = cutImageView.cropBitmap(sourceBitmap);
            showCutBitmap(bitmap);
        }
        // Cleared here, and nothing in this activity sets it back.
        AppMenuDragController.enabled = false;  
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        if (cutImageView != null && sourceBitmap != null && resumeRefresh) {
        	// Turning the caches off drops any snapshot the confirm branch took, so a later
        	// getDrawingCache renders the new preview.
        	rightAngleImage.setDrawingCacheEnabled(false);
        	filletImage.setDrawingCacheEnabled(false);
            Bitmap bitmap = cutImageView.cropBitmap(sourceBitmap);
            showCutBitmap(bitmap);
            resumeRefresh = false;
        }
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.choose_cutappicon_back_button:
			resumeRefresh = true;
			UpdateAppIconManager.getInstance().returnToPrevious(this, UpdateAppIconManager.getInstance().getDefaultIcon());
			break;
		case R.id.choose_cutappicon_rightangle:
		case R.id.choose_cutappicon_choose_right_angle:
			rightAngleSelector.setVisibility(View.VISIBLE);
			filletSelector.setVisibility(View.INVISIBLE);
			break;
		case R.id.choose_cutappicon_fillet:
		case R.id.choose_cutappicon_choose_fillet:
			filletSelector.setVisibility(View.VISIBLE);
			rightAngleSelector.setVisibility(View.INVISIBLE);
			break;
		case R.id.choose_cutappicon_button_cancel:
			finish();
			break;
		case R.id.choose_cutappicon_button_determine:
			final UpdateAppIconManager chooAppIconManager = UpdateAppIconManager.getInstance();		
			Bitmap bitmap = null;
			Bitmap blackBitmap = null;
			int tag = 0;
			// In normal use only one selector is visible; if both were, the right-angle check runs
			// second and wins.
			if(filletSelector.getVisibility() == View.VISIBLE){
				tag = 1;
			}
			if(rightAngleSelector.getVisibility() == View.VISIBLE){
				tag = 2;
			}
			switch(tag){
				case 1:
				// With the cache enabled, getDrawingCache renders the preview view as drawn, not
				// the raw bitmap that was set on it.
				filletImage.setDrawingCacheEnabled(true);
				bitmap = filletImage.getDrawingCache();
				// The mask that matches the chosen shape is decoded, but it is used only as the
				// fallback for a blank crop.
				blackBitmap = BitmapFactory.decodeResource(getResources(),
						 R.drawable.choose_cutappicon_mask);
				break;
				case 2:
				rightAngleImage.setDrawingCacheEnabled(true);
				bitmap = rightAngleImage.getDrawingCache();
				blackBitmap = BitmapFactory.decodeResource(getResources(),
						 R.drawable.choose_cutappicon_rightangle_mask);
				break;
				default:
				break;
			}
			// a fully transparent cut image falls back to the mask bitmap
            Color result = UIBitmapUtils.getBitmapAverageColorInRect(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The hex string is "00000000" only when the average is zero in red, green, blue and
            // alpha, which means every pixel has zero alpha and zero color.
            if(result.toString().equals("00000000")){
                 chooAppIconManager.setIconBitmap(blackBitmap);
            }else{
            	 chooAppIconManager.setIconBitmap(bitmap);
            }
            setResult(236);
			finish();
			break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 235 marks the image-picker result; a null data intent is ignored.
        if (requestCode == 235 && data != null) {
            Uri selectedImage = data.getData();
            // The DATA column holds the picked image's file path. If the query gives no row, no
            // column or an empty value, pickImagePath resolves the Uri instead.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
            if (TextUtils.isEmpty(picturePath)) {
                picturePath = UpdateAppIconManager.getInstance().pickImagePath(this, selectedImage);
            }
            
            // loadImage reads only the "imagePath" extra, so the path is written back into this
            // activity's own intent.
            Intent intent = getIntent();
            intent.putExtra("imagePath", picturePath);
            
            // Only the main image is reloaded here. The previews are rebuilt on the next reported
            // crop, or in onResume if resumeRefresh is set.
            loadImage();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }

	
	@SuppressWarnings("deprecation")
	private void loadImage() {
		// The clip rectangle comes from dimension resources truncated to whole pixels, and it is
		// set even when there is no image path.
		int clipLefTopX = 0;
        int clipLefTopY = 0;
        int clipWidth = 0;
        int clipHeight = 0;
	    Resources resources = this.getResources();
        clipLefTopX = (int) resources
                .getDimension(R.dimen.choose_cutappicon_cliprect_lefttop_x);
        clipLefTopY = (int) resources
                .getDimension(R.dimen.choose_cutappicon_cliprect_lefttop_y);
        clipWidth = (int) resources
                .getDimension(R.dimen.choose_cutappicon_cliprect_width);
        clipHeight = (int) resources
                .getDimension(R.dimen.choose_cutappicon_cliprect_height);
        cutImageView.setClipRect(clipLefTopX, clipLefTopY, clipWidth, clipHeight);
        
        Intent intent = getIntent();
        final String imagePath = intent.getStringExtra("imagePath");
        if (!TextUtils.isEmpty(imagePath)) {
            screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            cutImageHeight = (int) this.getResources().getDimension(R.dimen.choose_cutappicon_choose_cutimage_height);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            
            // Compares the screen width with the image width; for example, a 4000 px wide image on
            // a 1080 px screen gives 0.27.
            float scale = ( screenWidth ) / ((float) bitmapWidth);
            Bitmap bitmap = null;
            if (scale <= 1) {
                // With scale 0.27, 1/scale is 3.7, which truncates to a sample size of 3, so the
                // image is decoded at about a third of its width; BitmapFactory may round this
                // down to a power of two.
                options.inSampleSize = (int) (1 / scale);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } else {
                // Narrower images are decoded in full and stretched to exactly screenWidth by
                // cutImageHeight, whatever their aspect ratio. If scaling throws, the exception is
                // logged and the unscaled result is kept.
                bitmap = BitmapFactory.decodeFile(imagePath);
                try {    
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, cutImageHeight, true);     
                } catch (Exception e) {    
                    e.printStackTrace();
                }   
            }
            sourceBitmap = bitmap;
            // Dropping the old cache before swapping images makes the next crop from the view's
            // cache show the new image.
            cutImageView.setDrawingCacheEnabled(false);
            cutImageView.setImageBitmap(bitmap);
            // The listener is attached only once an image is loaded, so touches before that report
            // no crops.
            cutImageView.setMoveShowImageListener(new CutImageListener());
        }
	}
	
	/**
	 * Passes every crop that CutImageView reports straight to showCutBitmap, which rebuilds both
	 * previews.
	 */
	private class CutImageListener implements CutImageView.CutBitmapListener {

        @Override
        public void onCutBitmapChanged(Bitmap bitmap) {
            showCutBitmap(bitmap);
        }
    }
	
	/**
	 * Each view lookup is null-checked before use. The shared typeface is applied only when all
	 * five text views are found.
	 */
	private void initViews() {
		cutImageView = (CutImageView) findViewById(R.id.choose_cutappicon_show_image_view);
		Button backButton = (Button) findViewById(R.id.choose_cutappicon_back_button);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		rightAngleImage = (ImageView) findViewById(R.id.choose_cutappicon_rightangle);
		if (rightAngleImage != null) {
			rightAngleImage.setOnClickListener(this);
		}
		filletImage = (ImageView) findViewById(R.id.choose_cutappicon_fillet);
		if (filletImage != null) {
			filletImage.setOnClickListener(this);
		}
		Button cancelButton = (Button) findViewById(R.id.choose_cutappicon_button_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
		Button determineButton = (Button) findViewById(R.id.choose_cutappicon_button_determine);
		if (determineButton != null) {
			determineButton.setOnClickListener(this);
		}
		
		TextView title = (TextView) findViewById(R.id.choose_cutappicon_title_id);
	    TextView rightAngleText = (TextView) findViewById(R.id.choose_cutappicon_rightangle_text_id);
	    TextView filletText = (TextView) findViewById(R.id.choose_cutappicon_fillet_text_id);
	    if(title != null && rightAngleText != null && filletText != null && cancelButton != null && determineButton != null){
		    String fontStyle = LFIconManager.getInstance().getTextStyle();
	        // An empty style or this named default keeps the system font; a font path that fails
	        // to load is logged and ignored.
	        if (!TextUtils.isEmpty(fontStyle) && !fontStyle.equals("venus/Droid Sans Fallback")) {
	            Typeface typeface = null;
	            try {
	                typeface = Typeface.createFromFile(fontStyle);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            if (typeface != null) {
	            	title.setTypeface(typeface);
	            	rightAngleText.setTypeface(typeface);
	            	filletText.setTypeface(typeface);
	            	cancelButton.setTypeface(typeface);
	            	determineButton.setTypeface(typeface);
	            }
	        }
	    }
		rightAngleSelector = (ImageView)findViewById(R.id.choose_cutappicon_choose_right_angle);
		if (rightAngleSelector != null) {
			rightAngleSelector.setVisibility(View.INVISIBLE);
		}
		filletSelector = (ImageView)findViewById(R.id.choose_cutappicon_choose_fillet);
		if (filletSelector != null) {
			filletSelector.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout showCutImageLayout = (RelativeLayout) findViewById(R.id.choose_cutappicon_show_cut_image_layout);
		LinearLayout tagImageLayout = (LinearLayout) findViewById(R.id.choose_cutappicon_choose_tag_image_layout_id);
		
		if (showCutImageLayout != null && tagImageLayout != null) {
			String phoneName = Build.MODEL;
			// On this model the navigation bar is hidden and a fixed 144 px is taken off the
			// layout. On other models, BlurWallpaperScene.screenBounds.bottom is used, but only
			// when it is positive.
			if ("M040".equals(phoneName)) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				int navigationHeight = 144;
				adjustForVirtualKeys(navigationHeight, showCutImageLayout, tagImageLayout);
			} else {
				Rect screenBounds = BlurWallpaperScene.screenBounds;
	            if (screenBounds != null 
						&& screenBounds.bottom > 0)
				{
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					
					int navigationHeight = screenBounds.bottom;
					adjustForVirtualKeys(navigationHeight, showCutImageLayout, tagImageLayout);
				}
			}
		}
	}
	
	/**
	 * Shrinks the image area by the full navigation height and raises the shape row by half of it.
	 * For example, with a height of 144, a 900 px area becomes 756 px and a 120 px top margin
	 * becomes 48 px. The layout params are cast, so the parents must be a LinearLayout and a
	 * RelativeLayout.
	 */
	private void adjustForVirtualKeys(int navigationHeight, 
			RelativeLayout showCutImageLayout, LinearLayout tagImageLayout) {
		Resources res = getResources();
		LinearLayout.LayoutParams showCutImageLayoutParams = (LinearLayout.LayoutParams) showCutImageLayout	
				.getLayoutParams();
		float showCutImageLayoutHeight = res.
				getDimension(R.dimen.choose_cutappicon_show_layout_height);
		showCutImageLayoutParams.height = (int) (showCutImageLayoutHeight - navigationHeight);
		showCutImageLayout.setLayoutParams(showCutImageLayoutParams);
		RelativeLayout.LayoutParams tagImageLayoutParams = (RelativeLayout.LayoutParams) tagImageLayout
				.getLayoutParams();
		float showTagMargin = res.
				getDimension(R.dimen.choose_cutappicon_show_layout_margin_top);
		tagImageLayoutParams.setMargins(0, (int)(showTagMargin - navigationHeight/2), 0, 0);
		tagImageLayout.setLayoutParams(tagImageLayoutParams);
	}
	
	/**
	 * Null crops are ignored. The right-angle preview shows the crop itself. The fillet preview is
	 * built from a mutable ARGB_8888 copy that is recycled straight away, so the bitmap returned
	 * by createFilletBitmap must not be that copy.
	 */
	private void showCutBitmap(Bitmap bitmap) {   
        if (bitmap != null) {
            rightAngleImage.setImageBitmap(bitmap);             
            Bitmap copeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap filletBitmap = UpdateAppIconManager.getInstance().createFilletBitmap(this, copeBitmap, 1);
            filletImage.setImageBitmap(filletBitmap);
            copeBitmap.recycle(); 
        }
    }


}
