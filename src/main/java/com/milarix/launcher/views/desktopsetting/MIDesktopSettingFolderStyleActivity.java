/*
 * Shows a grid of folder-style thumbnails, marks the stored style and saves a new style when the
 * user taps another one. Two parallel lists map each grid position to a drawable and to a stored
 * style value. The adapter marks the matching cell and records its position, and the click
 * listener uses that position to clear the old mark before showing the new one. After saving,
 * FolderStyleNotifier is posted on the GL thread when a Gdx context exists. Tapping the empty area
 * closes the screen.
 */
package com.milarix.launcher.views.desktopsetting;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.FolderStyleNotifier;
import com.milarix.launcherframework.scene.BlurWallpaperScene;

import java.util.ArrayList;

import lf.launcher.R;

public class MIDesktopSettingFolderStyleActivity extends Activity
{
	/**
	 * -1 until setupViews reads the stored style; getView compares it with styleValues to decide
	 * which cell to mark.
	 */
	private int currentStyle;
	private ArrayList<Integer> iconResIds;
	private ArrayList<Integer> styleValues;
	/**
	 * Grid position of the marked cell, or -1 before any cell is marked; set both by getView and
	 * by item clicks.
	 */
	private int selectedPosition;
	
	public MIDesktopSettingFolderStyleActivity()
	{
		super();
		currentStyle = -1;
		selectedPosition = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.desksetting_desktop_settings_folderstyle_activity);
		
		setupViews();
	}
	
	@Override
	protected void onPause(){
		super.onPause();

	}
	
	private void setupViews()
    {
    	currentStyle = LauncherConfig.getDesksettingFolderStyle(this);
    	
    	iconResIds = new ArrayList<Integer>();
    	iconResIds.add(R.drawable.desksetting_folderstyle_01);
    	iconResIds.add(R.drawable.desksetting_folderstyle_02);
    	iconResIds.add(R.drawable.desksetting_folderstyle_03);
    	iconResIds.add(R.drawable.desksetting_folderstyle_04);
    	iconResIds.add(R.drawable.desksetting_folderstyle_05);
    	iconResIds.add(R.drawable.desksetting_folderstyle_06);
    	iconResIds.add(R.drawable.desksetting_folderstyle_07);
    	iconResIds.add(R.drawable.desksetting_folderstyle_08);
    	
    	// Index-aligned with iconResIds: position p shows iconResIds[p] and stores styleValues[p].
    	// For example, position 2 shows the third drawable and stores style 3.
    	styleValues = new ArrayList<Integer>();
    	styleValues.add(1);
    	styleValues.add(2);
    	styleValues.add(3);
    	styleValues.add(4);
    	styleValues.add(5);
    	styleValues.add(6);
    	styleValues.add(7);
    	styleValues.add(8);
    	
    	GridView folderStyleView = (GridView)findViewById(R.id.live_settings_folderstyle_gridview);
    	if(folderStyleView != null)
    	{
    		folderStyleView.setAdapter(new FolderStyleAdapter());
    		folderStyleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {

    				// Must run before selectedPosition is overwritten, because hideSelectedTag
    				// reads the previous value to find the old mark.
    				hideSelectedTag(parent);

    				selectedPosition = position;
    				
    				ImageView folderStyleImageTag = (ImageView)view.findViewById(R.id.desksetting_desktop_settings_folderstyle_image_tag);
                    // Only an invisible tag is set and shown; a cell whose tag is already visible
                    // is left unchanged.
                    if (folderStyleImageTag != null && folderStyleImageTag.getVisibility() == View.INVISIBLE)
                    {
                    	folderStyleImageTag.setImageDrawable(getResources().getDrawable(R.drawable.desksetting_folderstyle_image_tag));
                    	folderStyleImageTag.setVisibility(View.VISIBLE);
                    }	
                    
                    int folderStyle = styleValues.get(position);
					currentStyle = folderStyle;
					LauncherConfig.setDesksettingFolderStyle(MIDesktopSettingFolderStyleActivity.this, folderStyle);
					
					// Without a Gdx context the style is only saved and no notification is posted.
					if (Gdx.cntx != null) {
						Gdx.cntx.runOnGLThreadSafely( new Runnable() {
							
							@Override
							public void run() {
								FolderStyleNotifier.postNotification();									
							}
						});
					}
                }

            });
    	}
    	
		View emptyAreaView = findViewById(R.id.live_settings_folderstyle_empty_area);
        if(emptyAreaView != null)
        {
        	emptyAreaView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}           
        	});
        }
        String phoneName = Build.MODEL;
		Rect rect = BlurWallpaperScene.screenBounds;
        // The navigation bar is hidden for the model named here, or when BlurWallpaperScene has
        // recorded screen bounds with a bottom greater than 0.
        if ("M040".equals(phoneName) || rect != null && rect.bottom > 0) {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }	
    }
	
	private void hideSelectedTag(AdapterView<?> parent)
	{
		if (selectedPosition != -1)
		{
			ImageView imageViewTag = (ImageView)parent.getChildAt(selectedPosition).findViewById(R.id.desksetting_desktop_settings_folderstyle_image_tag);
			if (imageViewTag != null)
			{
				imageViewTag.setVisibility(View.INVISIBLE);
			}
		}
	}
    
    private class FolderStyleAdapter extends BaseAdapter
    {
    	

        @Override
        public int getCount() {
            return iconResIds.size();
        }

        @Override
        public Object getItem(int item) {
            // Item and id are both the position itself; the real data lives in the activity's two
            // lists.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        class ViewHolder
        {
            private ImageView iconView;
            private ImageView selectedTagView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           	ViewHolder holder;
            // A recycled view keeps its ViewHolder in the tag, so its child views are looked up
            // only once, when it is first inflated.
            if (convertView == null)
            {
            	convertView = LayoutInflater.from(MIDesktopSettingFolderStyleActivity.this).inflate(R.layout.desksetting_desktop_settings_folderstyle_item, null);
                holder = new ViewHolder();
                
                holder.iconView = (ImageView) convertView.findViewById(R.id.desksetting_desktop_settings_folderstyle_image);
                holder.selectedTagView = (ImageView)convertView.findViewById(R.id.desksetting_desktop_settings_folderstyle_image_tag);
          
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            //Set icon drawable
            holder.iconView.setImageDrawable(getResources().getDrawable(iconResIds.get(position)));
                        
            // Marking happens while the cell is bound, so the stored style's cell is tagged when
            // it is first drawn, and selectedPosition then points at it for the next click.
            if (currentStyle == styleValues.get(position))
            {
            	selectedPosition = position;
            	holder.selectedTagView.setImageDrawable(getResources().getDrawable(R.drawable.desksetting_folderstyle_image_tag));
            	holder.selectedTagView.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
    }
}
