/*
 * Shows the effects of one type as a grid of selectable cells and applies the tapped one.
 * layoutTab sizes the grid and starts a one-time background load: LoadEffectsTask reads the effect
 * models, and EffectLoader composes each icon off the GL thread. Then, on the GL thread,
 * EffectLoader wraps each icon in an EffectItemView and appends its EffectInfo to effectInfos, the
 * list that every layout and tap method walks. After the loop, updateRowCount and layoutEffects
 * are posted to place the cells and rebuild the spring physics. A tap clears all selections,
 * selects the cell and applies its effect through the click effect.
 */
package com.milarix.launcher.views.configcenter.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.task.BackgroundTask;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcherframework.utils.LFEffectUtils;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.widgets.celllayout.UICellView;

import java.util.ArrayList;

/**
 * 特效面板
 */
public class EffectsPage extends ConfigCenterContent {

    /**
     * Appended only inside GL-thread runnables, in the order they run; each entry's view is set
     * before it is added.
     */
    private ArrayList<EffectInfo> effectInfos;
    private EffectSelectionListener selectionListener;
    /**
     * Never reset, so a page instance loads its effects at most once even when layoutTab runs
     * again.
     */
    private boolean loadStarted = false;
    private long lastLoadTime = 0L;
    private int effectType;
    private int selectedEffectId;
    private int effectRowCount;
    /**
     * 特效的响应事件
     */
    protected final UIGestureAdapter tapListener = new UIGestureAdapter() {
        @Override
        public void onTap(UIInputEvent event, float x, float y, int tapCount, int button) {
            super.onTap(event, x, y, tapCount, button);
            if (Gdx.cntx != null) {
	            final Context context = (Context) Gdx.cntx.getApplicationContext();

	            UIView view = (UIView) event.getListenerActor();
	            // The callback hears about every tapped view, even one that is not an effect cell.
	            callback.onItemTapped(view, null);
	            if (view instanceof EffectItemView) {
		
		        EffectItemView imageView = (EffectItemView) view;
		        if (imageView != null) {
		            // Clearing every cell first keeps a single cell in the selected state.
		            clearEffectStates();
		            imageView.setSelected(true);
		            final EffectItemView finalIV = imageView;
		            Runnable action = new Runnable() {
		
		                @Override
		                public void run() {
		                    applyEffect(finalIV);
		                }
		            };
		            // The effect is not applied here: applyEffect is handed to the cell as the
		            // action for the click effect type read from settings.
		            imageView.setClickEffectType(ConfigCenterSettings.getClickEffectType(context), action);
		            
		        }
	        }
	        
            }
        }
    };

    public EffectsPage(ConfigCenterCallback callback, EffectSelectionListener selectionListener) {
        super(callback);
        this.selectionListener = selectionListener;
        this.effectType = this.callback.getEffectType();
        this.selectedEffectId = this.callback.getSelectedEffect();
        if (Gdx.cntx != null) {
            final Context context = (Context) Gdx.cntx.getApplicationContext();
            if (context != null) {
                // The callback's id is passed through the workspace config manager; with no
                // context the callback's id stays as the selection.
                this.selectedEffectId = LFWorkspaceConfigManager.getWorkspaceEffectValue(context, this.selectedEffectId);
            }
        }
        effectInfos = new ArrayList<EffectInfo>();
    }

    @Override
    protected void readAttributes(XmlReader.Element config, boolean isVertical) {
        super.readAttributes(config, isVertical);
        // The cell defaults to 230 by 320; the attributes below fill fields whose names are used
        // for other sizes, so trace them by the key each one reads.
        cellWidthValue = config.getIntAttribute("effect_item_width", 230);
        cellHeightValue = config.getIntAttribute("effect_item_height", 320);
        
        itemWidth = config.getIntAttribute("effect_margin_top", -1);
        itemMarginX = config.getIntAttribute("landscape_effect_margin_top", -1);
        itemHeight = config.getIntAttribute("effect_margin_bottom", -1);
        itemMarginY = config.getIntAttribute("landscape_effect_margin_bottom", -1);
        // Unlike the other attributes, this one is read without a default, so it must be present
        // in the config.
        effectRowCount = config.getIntAttribute("effect_row_number");

        minCellCount = config.getIntAttribute("icon_width", 96);        
        cellWidth = config.getIntAttribute("icon_height", 96);
        scaleFactor = config.getFloatAttribute("icon_text_size", 51f);
        title = config.getAttribute("icon_text_color", null);
        cellHeight = config.getIntAttribute("icon_text_margin", 0);
        
        maxCellCount = config.getIntAttribute("item_selected_width", 68);
        columnCount = config.getIntAttribute("item_selected_height", 68);
        // The text height is measured with an Android Paint at the configured text size: ascent
        // -47 and descent 12 give 59, plus the stored font offset (default 5) gives 64 for the
        // single line.
        Paint componentPaint = new Paint();
        componentPaint.setTextSize(scaleFactor);
        Paint.FontMetricsInt fm = componentPaint.getFontMetricsInt();
        Application app = Gdx.app;
        Preferences prefs = app.getPreferences("ui.engine");
        int iconDetaValue = prefs.getInteger("font.offset", 5);
        int iconTextFontHeight = (int) (Math.ceil(fm.descent - fm.ascent) + iconDetaValue);
        int lineCount = 1;
        int iconTextTextHeight = iconTextFontHeight * lineCount;
        
        rowCount = cellWidthValue;
        // pageCount holds the height of the icon-plus-text block: icon height (cellWidth) + text
        // height + text margin (cellHeight), e.g. 96 + 64 + 0 = 160.
        pageCount = cellWidth + iconTextTextHeight + cellHeight;
        // This centres the block in the cell: with the defaults, (230 - 96) / 2 = 67 and (320 -
        // 160) / 2 = 80.
        int iconX = (cellWidthValue - minCellCount) / 2;
        int iconY = (cellHeightValue - pageCount) / 2;
        if (bounds == null) {
            bounds = new LFRectangle(iconX, iconY, minCellCount, cellWidth);
        } else {
            // The rectangles are reused when they already exist, because views built earlier hold
            // them.
            bounds.set(iconX, iconY, minCellCount, cellWidth);
        }
        // rowCount equals the cell width, so textX is 0 and the text spans the whole cell,
        // starting below the icon and margin, e.g. 80 + 96 + 0 = 176.
        int textX = (cellWidthValue - rowCount) / 2;
        int textY = iconY + cellWidth + cellHeight;
        int textWidth = rowCount;
        int textHeight = iconTextTextHeight;
        if (clipBounds == null) {
            clipBounds = new LFRectangle(textX, textY, textWidth, textHeight);
        } else {
            clipBounds.set(textX, textY, textWidth, textHeight);
        }
    }

    @Override
    public void layoutTab (int width, int height,
    		int pageWidth, int pageHeight, XmlReader.Element config) {
    	       
        super.layoutTab(width, height, pageWidth, pageHeight, config);
        
        layoutAttr = buildLayoutAttr(-1, effectRowCount, portraitWidth, portraitContentHeight, cellWidthValue, cellHeightValue, itemWidth, itemHeight, marginH, gapH);
        countY = layoutAttr.cellCountY;        
        // The selected index is the number of cells per column.
        selectedIndex = countY;
        // The load runs only on the first layout, but the posted relayout below runs every time,
        // so cells that already loaded are placed with the new sizes.
        loadEffects();
        if (Gdx.cntx != null) {

	        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
	
	            @Override
	            public void run() {
	                updateRowCount();
	                layoutEffects();
	            }
	        });
        }

    }

    @Override
    public boolean initializeContent() {
        boolean returnValue = false;

        // Physics is built only for a page visible from the root; otherwise the page's resources
        // are released and false is returned.
        if (isVisibleFromRoot()) {
            ArrayList<UICellView> uiCellViews = new ArrayList<UICellView>();
            for (EffectInfo info: effectInfos) {
                if (info.view != null) {
                    uiCellViews.add(info.view);
                }
            }
            // Only infos that already have a view take part, using the column count from
            // updateRowCount and the row count from the layout.
            springPhys = new CellViewSpringPhys(uiCellViews, false, true, getWidth(), layoutAttr.height, cellWidthValue, cellHeightValue, countY, countX, getVisibleNumber(), 
            		getSelectedIndex(), layoutAttr.paddingLeft, layoutAttr.paddingTop, layoutAttr.gapX, layoutAttr.gapY);
            if (scrollView != null) {
                scrollView.setSpringPhys(springPhys);
            }

            returnValue = true;
        } else {
            release();
        }

        return returnValue;
    }

    public void layoutEffects() {
        int pageCount = effectInfos.size();
        for (int i = 0; i < pageCount; i++) {
            // Cells fill column by column from the top row downward: with cellCountY = 3, i = 0,
            // 1, 2 go to (0,2), (0,1), (0,0) and i = 3 goes to (1,2).
            final int cellX = i / layoutAttr.cellCountY;
            final int cellY = layoutAttr.cellCountY - ((i) % (layoutAttr.cellCountY)) - 1;
            EffectInfo info = effectInfos.get(i);
            if (info != null && info.view != null) {
            	// The view is detached first because layoutEffects can run more than once (once
            	// after layoutTab and once after the load), and re-adding it without this would
            	// attach it twice.
            	if (info.view.getParentNode() != null) {
            		info.view.removeFromParent();
            	}
                
                info.view.mCellX = cellX;
                info.view.mCellY = cellY;
                cellLayout.addViewToCellLayout(info.view, -1, info.title, true);                
                info.view.setOnGestureListener(tapListener);
                scrollView.refreshLayout(); 
                
            }
        }
        // Called even when the list is empty, so the spring physics always matches the cells just
        // placed.
        initializeContent();
    }

    private void loadEffects() {
        if (!loadStarted) {
            loadStarted = true;
            LoadEffectsTask task = new LoadEffectsTask(new EffectLoader());
            task.execute();
        }
    }

    private void updateRowCount() {
        int pageCount = effectInfos.size();
        // Ceiling division: 7 effects with 3 per column give (6 / 3) + 1 = 3 columns, and an empty
        // list gives (-1 / 3) + 1 = 1. cellCountY must be positive or this divides by zero.
        countX = ((pageCount - 1) / layoutAttr.cellCountY + 1);
        layoutCells();
    }

    private class EffectLoader {
        /**
         * Runs on the background thread; only the texture upload and view creation are posted to
         * the GL thread.
         */
        public void loadEffectIcon(final EffectInfo info, final int iconPosition) {
        	Bitmap background = null;
        	Bitmap bitmap = resourceAdapter.loadBitmap(info.effectKey);
        	// The icon is composed on an empty background at cell size, with the icon size and the
        	// block height from readAttributes.
        	final Bitmap maskBitmap = IconMaskManager.getInstance().composeIcon(background, cellWidthValue, cellHeightValue, bitmap, minCellCount, cellWidth, pageCount);
        	
        	// The source bitmap is recycled once composing is done; the composed bitmap goes on to
        	// the texture.
        	if (bitmap != null) {
                bitmap.recycle();
            }
        	// Without Gdx.cntx nothing is posted, so the info is never added to effectInfos and
        	// never shown.
        	if (Gdx.cntx != null) {
	            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
	                public void run() {           
	                	
	                	Texture texture = EFResourceManager.getInstance().updateTexture(info.effectKey, maskBitmap);
	                	
	                    EffectItemView effectImageView = new EffectItemView(texture, info.title, cellWidthValue, cellHeightValue, rowCount, pageCount, bounds, clipBounds, null, scaleFactor, title, maxCellCount, columnCount);
	                    effectImageView.setItemInfo(info);
	                    effectImageView.enableTouch();
	                    effectImageView.setTag(iconPosition);
	                    info.view = effectImageView;
	                    // A match with the stored selection notifies the listener and marks the
	                    // cell selected as it is created.
	                    if (info.effectId == selectedEffectId) {
	                        if (selectionListener != null) {
	                            selectionListener.onEffectSelected(info);
	                        }
	                        info.view.setSelected(true);
	
	                    }
	                    effectInfos.add(info);
	                }
	            });
        	}
        }
        
        public void onLoadComplete() {
        	// Posted after every per-icon runnable, so the relayout is queued behind the views it
        	// places.
        	if (Gdx.cntx != null) {
	            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
	
	                @Override
	                public void run() {
	                    updateRowCount();
	                    layoutEffects();
	                }
	            });
        	}
        }
    }

    private class LoadEffectsTask extends BackgroundTask<Void, Void, Void> {

        private EffectLoader loader;

        LoadEffectsTask(EffectLoader loader) {
            this.loader = loader;
        }

        /**
         * A null context skips the whole load, including the id report and onLoadComplete.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Context context = null;
            
        	if (Gdx.cntx != null) {
        		context = (Context) Gdx.cntx.getApplicationContext();
        	}
            
            // Written from the background thread.
            lastLoadTime = System.currentTimeMillis();
            if (context != null) {
                ArrayList<LFEffectUtils.EffectModel> effectModels = LFEffectUtils.getEffectModels(context, effectType);
                ArrayList<Integer> ids = null;
                int i = 0;
                for (i = 0; i < effectModels.size(); i++) {
                    EffectInfo effectsInfo = new EffectInfo();
                    effectsInfo.effectKey = effectModels.get(i).getEffect();
                    effectsInfo.title = effectModels.get(i).getTitle();
                    effectsInfo.titleId = effectModels.get(i).getTitleID();
                    int id = effectModels.get(i).getId();
                    // An id of -1 becomes the info's effectId but is left out of the ids reported
                    // to the callback.
                    if (id != -1) {
                        if (ids == null) {
                            ids = new ArrayList<Integer>();
                        }
                        ids.add(id);
                    }
                    effectsInfo.effectId = id;
                    loader.loadEffectIcon(effectsInfo, i);
                }

                // The callback is told only when at least one effect has an id other than -1.
                if (ids != null && ids.size() > 0 && callback != null) {
                    int[] effectIds = new int[ids.size()];
                    for (i = 0; i < ids.size(); i++) {
                        effectIds[i] = ids.get(i);
                    }
                    callback.onEffectIdsLoaded(effectIds);
                }

                loader.onLoadComplete();
            }
            return null;
        }
    }

    private void applyEffect(EffectItemView imageView) {
        ItemInfo data = imageView.getItemInfo();
        if (data instanceof EffectInfo) {
            EffectInfo effectsInfo = (EffectInfo) data;
            int effectsItemID = effectsInfo.effectId;
            // An id of -1 is replaced by Integer.MAX_VALUE - 1 for the preview and the callback,
            // while the info passed to the listener keeps -1.
            if (effectsItemID == -1) {
                effectsItemID = Integer.MAX_VALUE - 1;
            }

            if (Gdx.cntx != null) {
            	final Context context = (Context) Gdx.cntx.getApplicationContext();
            	LFWorkspaceConfigManager.previewWorkspaceEffectValue(context, effectsItemID);
            }
            
            
            if (callback != null) {
                callback.setSelectedEffect(effectsItemID);
            }
            if (selectionListener != null) {
                selectionListener.onEffectSelected(effectsInfo);
            }
        }
    }

    /**
     * Resets the state of every loaded cell so that no cell stays selected.
     */
    private void clearEffectStates() {
        for (EffectInfo info: effectInfos) {
            if (info.view != null) {
                info.view.clearState();
            }
        }
    }
}
