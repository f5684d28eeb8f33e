/*
 * Draws a desktop folder icon as a 3×3 grid of preview icons with a title, a background and a
 * drag-focus highlight. Portrait setup loads padding and gap values from a theme XML, derives the
 * cell size, then builds the folder, background, focus animation and title in that order. Finally
 * it registers the folder view and this icon as listeners on the folder info. requestLayout places
 * the first nine contents into the grid, keyed by item hash code in mNodeList. mapToFolder,
 * onClose and requestLayout all work on that map under mLock. FolderIconComparator orders contents
 * by grid position, with one named package first and unplaced items last.
 */
package com.milarix.launcherframework.views.folder;

import android.content.Context;
import android.text.TextUtils;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Kk桌面主题的文件夹图标
 */
public class KKFolderIcon extends AbsFolderIcon implements FolderInfo2.FolderInfoListener{
    
    private static final String TAG = "KKFolderIcon";

    // 预览图标的列数和行数
    protected final static int XCOUNT = 3;
    protected final static int YCOUNT = 3;

    /**
     * Theme element shared by every instance; it is loaded on first use and then reused for all
     * later icons.
     */
    protected static XmlReader.Element mElement;

    // 预览图标间的横向,纵向间隙,四边的内边距
    protected float mPaddingLeft;
    /**
     * Each padding and gap value is filled from the theme XML before any cell size is computed.
     */
    protected float mPaddingRight;
    protected float mPaddingBottom;
    protected float mPaddingTop;
    protected float mGapX;
    protected float mGapY;

    // 预览图标的宽,高
    protected float mCellWidth;
    protected float mCellHeight;

    private long time = 0;
    
    public KKFolderIcon(LFFolderCallback callback, FolderInfo2 info, int width, int height, int aIconTextWidth, int aIconTextHeight,
            LFRectangle aIconRect, LFRectangle aTextRect, float aIconFontSize, 
            int aLandscapeIconTextWidth, int aLandscapeIconTextHeight, LFRectangle aLandscapeIconRect,
            LFRectangle aLandscapeTextRect, float aLandFontSize,LFTextFactory aTextFactory) {
        super(callback, info, width, height, aIconTextWidth, aIconTextHeight, aIconRect,aTextRect, 
        		aIconFontSize, aLandscapeIconTextWidth, aLandscapeIconTextHeight, aLandscapeIconRect, aLandscapeTextRect, aLandFontSize, aTextFactory);
    }

    /**
     * 初始化横屏文件夹图标
     */
    @Override
    protected void setupLandscapeLayout(int screenW, int screenH) {
    }

    /**
     * 初始化竖屏文件夹图标
     */
    @Override
    protected void setupPortraitLayout(int screenW, int screenH) {
        try {
            time = System.currentTimeMillis();
            
            parseFolderIconXML();

            // Three cells and two gaps share the inner width; for example, width 120, paddings 6
            // and 6 and gapX 3 give (120 − 12 − 6) / 3 = 34.
            mCellWidth = (mIconRectangle.width - mPaddingLeft - mPaddingRight - mGapX * 2) / 3;
            mCellHeight = (mIconRectangle.height - mPaddingTop - mPaddingBottom - mGapY * 2) / 3;

            // Order matters: the focus animation step reads mPreviewBackground, so it comes after
            // the background step, and the title is positioned from mIconRectangle set up earlier.
            onCreateFolder();
            initializeFolder();
            
            onCreateBackground();      
            initializeBackground();

            onCreateFolderIconAnimation();
            initializeFolderIconAnimation();

            onCreateFolderTitle();
            initializeFolderTitle();
            
            // Listeners are added only after all nodes exist, so content or title callbacks find
            // the grid and label ready.
            if (mFolderInfo != null) {
                mFolderInfo.addListener(mFolder);
                mFolderInfo.addListener(this);
            }
        } catch (Exception e) {
            // Any failure during setup is only printed, leaving the icon partly built.
            e.printStackTrace();
        }
    }

	/**
     * 更新布局
     */
    @Override
    public void updateLayout(boolean isPortrait, int width, int height, int aIconTextWidth, int aIconTextHeight,
            LFRectangle aIconRect, LFRectangle aTextRect, LFTextFactory aTextFactory, float aIconFontSize) {
        setSize(width, height);
        
        // Same formula as portrait setup, recomputed because the icon rectangle may have changed
        // size.
        mCellWidth = (mIconRectangle.width - mPaddingLeft - mPaddingRight - 2 * mGapX) / XCOUNT;
        mCellHeight = (mIconRectangle.height - mPaddingTop - mPaddingBottom - 2 * mGapY) / YCOUNT;
        
        // 背景
        if(mPreviewBackground != null && !mPreviewBackground.isDisposed()) {
        	
        	float fX = mIconRectangle.x;
        	// The background is shifted by the label height so its top edge lines up with the top
        	// of the icon rectangle inside the taller icon.
        	float fY = mIconRectangle.y + mIconTextHeight - mIconRectangle.height;
        	
        	float fWidth = mIconRectangle.width;
            float fHeight = mIconRectangle.height;
            
            mPreviewBackground.setSize(fWidth, fHeight);
            mPreviewBackground.ignoreAnchorPointForPosition(true);
            mPreviewBackground.setPosition(fX, fY);    
        }
        
        // 桌面图标布局必须刷新
        requestLayout(false);

        // 刷新焦点效果
        if (mFolderIconAnimation != null) {
            // The highlight is re-bound to the background after the grid is laid out again.
            mFolderIconAnimation.updateLayout(this, mPreviewBackground);
        }
        
        // 在桌面图标刷新后刷新文件夹标题
        updateLayoutFolderTitle(isPortrait);

        if (mFolder != null) {
            // 480×800 is used only when Gdx.graphics is not yet available.
            int screenWith = 480;
            int screenHeight = 800;
            if (Gdx.graphics != null) {
                screenWith = Gdx.graphics.getWidth();
                screenHeight = Gdx.graphics.getHeight();
            }
            mFolder.updateLayout(screenWith, screenHeight);
        }
    }
    
    /**
     * 创建文件夹
     */
    @Override
    protected void onCreateFolder() {
        // The folder is created once and reused on later layout passes.
        if(mFolder == null){
            mFolder = new KKFolder(this);
        }
    }

    @Override
    protected void initializeFolder() {
    }

    
    /**
     * 创建文件夹图标动画
     */
    @Override
    protected void onCreateFolderIconAnimation() {
        //创建选中动画图标
        if(mFolderIconAnimation == null){
            // With no preview background there is nothing to highlight, so no animation is
            // created; an existing one is re-bound instead.
            if(mPreviewBackground != null){
            	mFolderIconAnimation = new KKFolderFocusAnimation(this,mPreviewBackground);
            }
        }else {
            if(mFolderIconAnimation != null){
                mFolderIconAnimation.updateLayout(this, mPreviewBackground);
            }
        }
        
    }

    @Override
    protected void initializeFolderIconAnimation() {
        
    }
    
    /**
     * 创建文件夹标题
     * 
     * 宽度和高度取自标题区域
     */
    @Override
    protected void onCreateFolderTitle(){
        if (mTextRectangle != null) {
            float commonWidth = mTextRectangle.width;
            float commonHeight = mTextRectangle.height;
            
            String name = mFolderInfo.getTitle().toString();
            // The plain title string is kept so onTitleChanged can tell whether a rename needs a
            // rebuild.
            mFolderTitle = name.toString();
            
            // text node
            LFIconManager manager = LFIconManager.getInstance();
            
            LFTextFactory textFacotry = getTextFactory();
            if(textFacotry == null) {
    			textFacotry = new LFTextFactory();
            }
            // An existing label is reused with the new text; a new one is created only when none
            // exists or the old one is disposed.
            if(mFolderName != null && !mFolderName.isDisposed()) {
            	mFolderName.setString(name);
            } else {
                mFolderName = new UITextLabelTTF(name, 
                		manager.getTextStyle(), mTextFontSize, 
    					commonWidth, 
    					commonHeight,
    					UIFont.HAlignment.CENTER,
    					UIFont.VAlignment.TOP,
    					textFacotry);
            }
            if (mFolderName != null) {
            	mFolderName.ignoreAnchorPointForPosition(true);
            	// Horizontally centred within the icon, at the icon rectangle's y.
            	mFolderName.setPosition((getWidth() - mFolderName.getWidth()) / 2, mIconRectangle.y);
            }
            
            // 改变标题颜色, 适应"桌面->桌面设置"中设置字体
            if(Gdx.cntx != null) {
				Context context =  ((Context)Gdx.cntx.getApplicationContext());						
				String color = LauncherConfig.getDesksettingFontColor(context);
				// A colour set in desktop settings wins; otherwise the icon manager's default text
				// colour is parsed with Color.valueOf.
				if(!TextUtils.isEmpty(color)) {
					mFolderName.setFontFillColor(Color.valueOf(color));
				} else {
					mFolderName.setFontFillColor(Color.valueOf(LFIconManager.getInstance().getIconTextColor()));
				}
			}
        }
    }

    @Override
    protected void updateLayoutFolderTitle(boolean isPortrait){

        if (mTextRectangle != null && mFolderName != null) {
        	// 更新位置
        	mFolderName.ignoreAnchorPointForPosition(true);
        	mFolderName.setPosition((getWidth() - mFolderName.getWidth()) / 2, mIconRectangle.y);
        }
    }


    @Override
    protected void initializeFolderTitle() {
        
        // Guards against adding the same label twice when the title is rebuilt.
        if(mFolderName != null && mFolderName.getParentNode() == null) {
            addChild(mFolderName);
        }
        
    }    


    /**
     * 重新布局预览图标
     */
    @Override
    protected void requestLayout(boolean anim) {
        // Holds mLock while the grid is rebuilt, so mapToFolder and onClose never see mNodeList
        // half rebuilt.
        synchronized (mLock) {

            FolderInfo2 foldInfo = getFolderInfo();
            if (foldInfo != null) {
                
            	ArrayList<ItemInfo> folderContent = foldInfo.getContents();
                final int contentSize = folderContent.size();
                int index = 0;
                int num = 0;
                // Only the first getCount() contents, nine, get a preview; the rest are not drawn.
                int count = getCount();
                
                // 本次需要添加的预览图标列表
                HashMap<Integer, UINode> mAddNewPreviewItems = new HashMap<Integer, UINode>();
                
                while (index < contentSize && num < count) {
                    final ItemInfo item = folderContent.get(index);
                    // Removing the match from mNodeList lets an existing sprite be reused, and
                    // leaves behind only nodes whose items are no longer previewed.
                    UINode newNode = mNodeList.remove(item.hashCode());
                    if (newNode == null) {
                        newNode = createSprite(item);
                    }else {
                        newNode.removeFromParent();
                    }
                    newNode.ignoreAnchorPointForPosition(true);
                    newNode.setSize(mCellWidth, mCellHeight);
                    // 重新放入hashmap
                    mAddNewPreviewItems.put(item.hashCode(), newNode);
                    addChild(newNode);
                    // 计算位置
                    int cellXCount = index % XCOUNT;
                    // Dividing by YCOUNT works as a row index only because it equals XCOUNT; for
                    // example, index 4 gives column 1 and row 1, and index 8 gives column 2 and
                    // row 2.
                    int cellYCount = index / YCOUNT;
                    float offsetX = mIconRectangle.x + mPaddingLeft + (mCellWidth + mGapX) * cellXCount;
                    // Y counts down from the top: the node's bottom edge is set one cell height
                    // below the top padding, plus one cell and one gap per row.
                    float offsetY = getHeight() - mIconRectangle.y - mPaddingTop - mCellHeight - (mCellHeight + mGapY) * cellYCount;
                    newNode.setPosition(offsetX, offsetY);
                    index ++;
                    num ++;
                }
                // 清理失效预览图标
                clearNode();
                mNodeList.putAll(mAddNewPreviewItems);
            }
        }
    }
    
    /**
     * 文件夹重命名
     */
    @Override
    public void onTitleChanged(CharSequence title) {
        // The title is rebuilt only when the new title differs from the stored one.
        if (mFolderName != null && !mFolderTitle.equals(title)) {
            onCreateFolderTitle();
            initializeFolderTitle();
        }
    }

    /**
     * 文件夹预览图标排序器
     */
    @Override
    protected Comparator<ItemInfo> getComparator() {
        // The comparator is reused, but its last-row value is refreshed on every call because the
        // contents count may have changed.
        if (mComparator == null) {
            mComparator = new FolderIconComparator(getLastCellY());
        } else {
            // 更新文件夹信息过程中,需要更新最后一个预览图标位置
            ((FolderIconComparator) mComparator).setLastY(getLastCellY());
        }
        return mComparator;
    }

    /**
     * 映射图标位置到文件夹
     */
    @Override
    public void mapToFolder(UINode node, ItemInfo info, int itemIndex) {
        synchronized (mLock) {
            
            // Borrowed from the libGDX pool and returned at the end, so it must not be kept past
            // this method.
            Vector2 pos = Pools.obtain(Vector2.class);

            // 拖拽图标执行动画位置
            if (itemIndex <= mNodeList.size() - 1) {
                // Items that have a preview node map to that node's centre, converted to world
                // space through its parent.
                UINode previewItem = mNodeList.get(info.hashCode());
                if (previewItem != null) {
                    pos.set(previewItem.getX() + previewItem.getWidth() / 2, previewItem.getY() + previewItem.getHeight() / 2);
                    previewItem.getParentNode().convertToWorldSpace(pos);
                }
            } else {
                // 不在预览中的图标映射到最后一行
                int cellXCount = itemIndex % XCOUNT;
                // Items past the visible previews map to the bottom row; for example, itemIndex 10
                // gives column 1 and row 2.
                int cellYCount = YCOUNT - 1;
                float offsetX = mIconRectangle.x + mPaddingLeft + cellXCount * mCellWidth + cellXCount * mGapX + mCellWidth / 2;
                float offsetY = getHeight() - (mIconRectangle.y + mPaddingTop + (mCellHeight + mGapY) * cellYCount + mCellHeight / 2);
                pos.set(offsetX, offsetY);
                convertToWorldSpace(pos);
            }

            // The node is scaled so its own size matches one preview cell.
            node.setScale(mCellWidth / node.getWidth(), mCellHeight / node.getHeight());
            // 在World范围内的坐标
            node.setPosition(pos);
            
            Pools.free(pos);
        }
    }
    
    @Override
    public void onDragEnter(Object obj) {
        // The highlight is shown only for items the folder would accept; leaving always triggers
        // the animated lost-focus path.
        if (willAcceptItem((ItemInfo) obj)) {
            if (mFolderIconAnimation != null) {
                mFolderIconAnimation.playFocusAnimation();
            }
        }
    }

    @Override
    public void onDragExit(Object obj) {
        if (mFolderIconAnimation != null) {
            mFolderIconAnimation.playLostFocusAnimation();
        }
    }

    @Override
    public void onClose() {
        // close animation
        synchronized (mLock) {
        	
        	// Each preview pulses to 1.2 times its current scale and back over two 0.1 s steps.
        	float floatScale = 1.2f;
        	float actionTime = 0.1f;
        	
        	Collection<UINode> previewList = mNodeList.values();
        	Iterator<UINode> iterator = previewList.iterator();
        	while(iterator.hasNext()) {
        		
        		UINode oldNode = iterator.next();
        		
        		// stop actions
        		if(oldNode != null && !oldNode.isDisposed()) {
        			
        			final UINode node = oldNode;
        			
        			node.setVisible(true);
        			
        			// Stopping earlier actions first keeps the captured scaleX and scaleY from
        			// being a mid-animation value.
        			node.stopAllActions();
        			UIScaleToAction first = null;
                    UIScaleToAction second = null;
                    UISequenceAction action = null;
                    
                    // 预览图标放大到1.2倍
                    float scaleX = node.getScaleX();
                    float scaleY = node.getScaleY();
                    float width = scaleX * floatScale;
                    float height = scaleY * floatScale;
					first = UIScaleToAction.obtain(actionTime,
                            width, height);
                    // 恢复到原尺寸
                    second = UIScaleToAction.obtain(actionTime, scaleX, scaleY);
					action = UISequenceAction.obtain(first, second);
					
					node.runAction(action);
					
					// After the pulse, the scale is forced to 1 even if it started at another
					// value.
					action.addListener(new UIAction.UIActionAdapter() {

						@Override
						public void onActionStop(UIAction action) {
							// set normal scale
							node.setScale(1f);
						}
					});
        		}
        	}
        	
        }

    }
    
    @Override
    public int getCount() {
        // 3 × 3 = 9, the number of previews requestLayout places.
        return XCOUNT * YCOUNT;
    }

    @Override
    public void onAdd(ItemInfo item) {
        super.onAdd(item);
    }

    @Override
    public void onRemove(ItemInfo item) {
        super.onRemove(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * 读取文件夹参数配置
     */
    private void parseFolderIconXML(){
        // Loaded from the theme only once; the attributes are still read into this instance each
        // time.
        if(mElement == null){
            mElement = EFThemeFileUtils.getElement("kk_foldericon.xml");
        }
        
        mPaddingLeft = mElement.getFloatAttribute("paddingLeft");
        mPaddingRight = mElement.getFloatAttribute("paddingRight");
        mPaddingTop = mElement.getFloatAttribute("paddingTop");
        mPaddingBottom = mElement.getFloatAttribute("paddingBottom");
        mGapX = mElement.getFloatAttribute("gapX");
        mGapY = mElement.getFloatAttribute("gapY");
        
    }
    

    /**
     * 获取最后一个预览图标的行号
     * @return
     */
    protected int getLastCellY() {
        FolderInfo2 info = (FolderInfo2)getItemInfo();
        int contentSize = info.getContents().size();

        // Row of the last item when rows are YCOUNT wide: 9 items give 2, 7 give 2, 3 give 0, and
        // an empty folder gives −1.
        return contentSize % YCOUNT == 0 ? contentSize / YCOUNT - 1 : contentSize / YCOUNT;
    }
    
    /**
     * 创建预览图标
     * @param item
     * @return
     */
    protected UISprite createSprite(ItemInfo item) {
        // The full icon rectangle is passed; requestLayout later resizes and positions each sprite
        // into its cell.
        float fX = mIconRectangle.x;
        float fY = mIconRectangle.y;

        float fWidth = mIconRectangle.width;
        float fHeight = mIconRectangle.height;
        
        return super.createSprite(item, fX, fY, fWidth, fHeight);
    }

    /**
     * 文件夹预览图标排序器
     *
     */
    public static class FolderIconComparator implements Comparator<ItemInfo> {

        /** 最后图标行 */
        private int mLastCellY;

        public FolderIconComparator(int lastY) {
            mLastCellY = lastY;
        }

        public void setLastY(int y) {
            mLastCellY = y;
        }

        @Override
        public int compare(ItemInfo s1, ItemInfo s2) {
            
            // Shortcuts whose component package matches the literal always sort first, and s1 is
            // checked before s2, so two such shortcuts compare as −1.
            int result = 1;
            
            if (s1 instanceof ShortcutItemInfo) {
                ShortcutItemInfo si = (ShortcutItemInfo) s1;
                if (si.getComponentName() != null) {
                    String pkgName = si.getComponentName().getPackageName();
                    if (pkgName.equals("aa.bb")) {
                        return -1;
                    }
                }
            }
            
            if (s2 instanceof ShortcutItemInfo) {
                ShortcutItemInfo si = (ShortcutItemInfo) s2;
                if (si.getComponentName() != null) {
                    String pkgName = si.getComponentName().getPackageName();
                    if (pkgName.equals("aa.bb")) {
                        return 1;
                    }
                }
            }
            
            boolean s1Invalid = false;
            boolean s2Invalid = false;
            
            // A cellX or cellY of −1 marks an item with no grid position.
            if(s1.cellX == -1 || s1.cellY == -1) {
                s1Invalid = true;
            }
            if(s2.cellX == -1 || s2.cellY == -1) {
                s2Invalid = true;
            }
            
            // When both are unplaced, a hidden ApplicationInfo2 comes before one that is not
            // hidden; two hidden or two non-hidden items compare equal.
            if(s1Invalid && s2Invalid) {
                // 如果两个排序item都是隐藏应用，按照隐藏后显示顺序排序
                if (s1 instanceof ApplicationInfo2 && ((ApplicationInfo2) s1).hidden) {
                    result = (s2 instanceof ApplicationInfo2 && ((ApplicationInfo2) s2).hidden) ? 0 : -1;
                } else if (s2 instanceof ApplicationInfo2 && ((ApplicationInfo2) s2).hidden) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
            } else if(s1Invalid || s2Invalid) {
                // When only one is unplaced, that one goes after the placed item.
                if(s1Invalid) {
                    // 未放置在任何位置,放到最后
                    result = 1;
                } else {
                    result = -1;
                }
            } else {
                
                // Key is cellX plus 4 per row counted up from mLastCellY; with mLastCellY 2, cell
                // (1,2) gets key 1 and cell (0,1) gets key 4, so higher cellY sorts first.
                int s1height = (mLastCellY - s1.cellY) * 4;
                int s2height = (mLastCellY - s2.cellY) * 4;

                result = (s1.cellX + s1height) - (s2.cellX + s2height);
            }
            
            return result;
        }
        
    }


	@Override
	protected void onCreateIconSignView(int x, int y) {
	}
}
