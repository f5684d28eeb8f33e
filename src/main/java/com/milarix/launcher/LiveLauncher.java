/*
 * Hosts the launcher's home screen activity and bridges a GL scene to Android through
 * listenerCallback, an anonymous LauncherSceneCallback handed to the scene via
 * createApplicationListener. The callback forwards workspace events to workspaceListener and
 * widget and hotseat additions to inherited helpers; it also reports display size, the focused
 * window token and the icon cache. The lifecycle drives LiveForegroundEmptyService: onDestroy
 * starts it plainly, and each resume after the first starts it with operate code 1. Results of
 * image picking, cropping and icon changes come back through onActivityResult. fillResolutions
 * maps the real display size to one resource-resolution bucket.
 */
package com.milarix.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.BindingCallbacks;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.EFResourcesUtils;
import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcher.config.Config;
import com.milarix.launcher.log.NQSDKLiveLogger;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.resource.theme.LQThemeWallpaperReceiver;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcher.views.iconsign.folder.IconSignFolderIcon;
import com.milarix.launcher.views.updateappicon.UpdateAppIconManager;
import com.milarix.launcherframework.applicationlistener.LFApplicationListener;
import com.milarix.launcherframework.applicationlistener.LauncherSceneCallback;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.iconcache.IconBitmapHelper;
import com.milarix.launcherframework.launcher.LFSupportEditTextLauncher;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.views.hotseat.LFHotseatManager;
import com.milarix.launcherframework.log.StatisticListener;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderIconPreviewIcon;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.nodes.UINode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import lf.launcher.R;

/**
 * Launcher界面Activity，用于被Android操作系统自动管理，用于创建Launcher需要的所有用于显示和Android操作系统交互和信息管理功能
 * 
 */
public class LiveLauncher extends LFSupportEditTextLauncher {
	
    private String lastWallpaperId;
    
    /**
     * Lets onResume skip the service request on the first resume of this instance.
     */
    private boolean firstResume = true;

    /**
     * Registered in onCreate for the theme wallpaper action and unregistered in onDestroy.
     */
    private LQThemeWallpaperReceiver wallpaperReceiver = new LQThemeWallpaperReceiver();

    private static final int codeDigits[] = new int[] {1, 0, 9, 8};
    
    /**
     * Callback through which the scene reaches this activity; each workspace-related method does
     * nothing while workspaceListener is null.
     */
    private LauncherSceneCallback listenerCallback = new LauncherSceneCallback() {

		@Override
		public void setLauncherScene(LauncherCallbacks scene) {
			LiveLauncher.this.setLauncherScene(scene);
		}

		@Override
	    public void onReady() {
			// getIconCache can return null here, and readiness is then not signalled to any cache.
			IconCache iconCache = getIconCache();
			if (iconCache != null) {
	            iconCache.onLauncherReady();
	        }
	    }
		
		@Override
	    public IconCache getDesktopData() {
	        return getIconCache();
	    }
		
		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			return LiveLauncher.this.registerReceiver(receiver, filter);
		}
		
		@Override
	    public void unregisterReceiver(BroadcastReceiver receiver) {
            // Exceptions, such as unregistering a receiver that is not registered, are printed
            // instead of propagated.
            try {
                LiveLauncher.this.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationFinished() {
            onLauncherAnimationFinished();
        }

        @Override
        public void animateItem(FolderInfo info, float editOpacity) {
            openFolder(info, editOpacity);
        }

        @Override
        public void runAppMenuAction(AppMenuInfo info, Runnable callBackRunnable) {
            performAppMenuAction(info, callBackRunnable);
        }

        @Override
        public void notifyEventTo(int position, Object... object) {
			// position is passed on as the index of the screen to remove; the extra arguments are
			// ignored.
			if (workspaceListener != null) {
				workspaceListener.removeScreen(position);
			}
        }

        @Override
        public void dispatchEvent(int offsetPixels, Object... object) {
            // offsetPixels is passed on as the wanted screen count.
            if (workspaceListener != null) {
                workspaceListener.ensureScreenCount(offsetPixels);
            }

        }

        @Override
        public void updateIndexes(ArrayList<Integer> removedScreens, Object... object) {
            if (workspaceListener != null) {
                workspaceListener.removeScreens(removedScreens);
            }
        }

        @Override
        public void sendItemMessage(final AppWidgetItemInfo info, Object... object) {
        	if (workspaceListener != null) {
				// The widget's host view is detached first. The id is then released on a new
				// thread named deleteAppWidgetId, so this method returns without waiting for it.
				workspaceListener.detachFromParent(info.getHostView());
			}
            final BindingCallbacks bindingCallbacks = getAppWidgetHost();
            if (bindingCallbacks != null) {
                new Thread("deleteAppWidgetId"){
                    @Override
                    public void run() {
                    	bindingCallbacks.deleteAppWidgetId(info.appWidgetId);
                    }
                }.start();
            }
        }

        @Override
        public void notifyEvent(int type, int position, Object... object) {
            if (workspaceListener != null) {
                workspaceListener.setPages(type, position);
            }
        }

        @Override
        public void setWorkspace(LFWorkspace workspace) {
        	if (workspaceListener != null) {
				// The listener is added only if it already exists; a workspace set before
				// workspaceListener exists gets no listener.
				workspace.addListener(workspaceListener);
			}
        }

        @Override
        public void updateItemIndex(AppWidgetItemInfo info, int type) {
            if (workspaceListener != null) {
                workspaceListener.addAppWidget(info, type);
            }
        }

        @Override
        public IBinder getServiceBinder() {
            // Returns the window token of the focused view, or null when there is no window or no
            // focused view.
            IBinder binder = null;
            if (getWindow() != null && getWindow().getCurrentFocus() != null) {
                if(getWindow().getCurrentFocus() != null){
                    View focusView =  getWindow().getCurrentFocus();
                    binder = focusView.getWindowToken();
                }
            }
            return binder;
        }

        @Override
        public void notifyChanged(Object...object) {
            onNotifyChanged();
        }

        @Override
        public int[] getCellPositions() {
        	DisplayMetrics dm = new DisplayMetrics();                             
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            // getRealMetrics, which includes the system bars, is tried through ReflectionHelper.
            // When the helper returns null, getMetrics fills dm instead.
            Object dmObject = ReflectionHelper.invokeMethodWithArgs(defaultDisplay,"getRealMetrics",new Class[]{DisplayMetrics.class},new Object[]{dm});
            if(dmObject == null) {
                defaultDisplay.getMetrics(dm);                                
            }
            // The result is {width, height} in pixels, which fillResolutions reads.
            return new int[]{dm.widthPixels,dm.heightPixels};
        }

        @Override
        public void addItemToHotseat(WidgetProviderItemInfo detail, long location, int index,
         int[] offset, int[] cellSpans, int[] result) {
            // The three add methods pass their arguments, result arrays included, unchanged to the
            // inherited helpers.
            addWidgetProviderItem(detail, location, index, offset, cellSpans, result);
        }
        
        @Override
        public void addAppWidget(ComponentName className, long location, int screen,
         int[] mCoordinatePair, int[] result) {
            addComponentWidget(className, location, screen, mCoordinatePair, result);
        }

        @Override
        public void addItemToWorkspace(ResolvedWidgetItemInfo detail, long location, int index,
         int[] offset, int[] cellSpans, int[] result) {
            addResolvedWidgetItem(detail, location, index, offset, cellSpans, result);
        }
        
        @Override
        public void onSceneStart() {
            // Scene start maps to onDesktopPaused and scene stop to onDesktopReady; both hooks are
            // empty in this class.
            LiveLauncher.this.onDesktopPaused();
        }
        
        @Override
        public void onSceneStop() {
            LiveLauncher.this.onDesktopReady();
        }
        
        @Override
        public int getCurrentScreen() {
            return getCurrentScreenIndex();
        }
        
    };

    /**
     * Registers this launcher with the model, which loads the desktop while the GL view starts;
     * the scene, once it arrives through setLauncherScene, gets it bound.
     */
    @Override
    public void initLauncherData() {
        LFHotseatManager.setupHotseatManager(this);
        getModel().startWorkspaceLoader(this);
    }

    /**
     * Hook for orientation, empty here; onCreate passes 1 only when orientation and portrait are
     * both locked.
     */
    public void onOrientation(int state) {
        
    }

    public void onDesktopReady() {

    }

    public void onDesktopPaused() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastWallpaperId = null;

        if(LauncherConfig.isOrientationLocked(getApplicationContext()) && Config.isPortraitLocked(getApplicationContext())){
            onOrientation(1);
        }

        // Matches broadcasts with the action lq_theme_wallpaper_change.
        IntentFilter intentFilter = new IntentFilter("lq_theme_wallpaper_change");
        registerReceiver(wallpaperReceiver, intentFilter);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    public void onDestroy() {
    	
        // Gdx.cntx has to be set at this point, since its application context is used to stop the
        // media player service by its action string.
        Context context = (Context) Gdx.cntx.getApplicationContext();
        Intent intent = new Intent("service.mediaplayerservice");
        context.stopService(intent);
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
        // After teardown, LiveForegroundEmptyService is started without an operate extra, so it
        // reads SERVICE_START and enters the foreground.
        startService(new Intent(this, LiveForegroundEmptyService.class));
    }

	@Override
	public void onResume() {
        super.onResume();
        NQSDKLiveAdapter.onResume(this);
		NQSDKLiveAdapter.resumeCheckUpdate(this);
        // The first resume of an instance sends nothing. Each later one sends operate code 1,
        // which LiveForegroundEmptyService forwards to LiveForegroundService without entering the
        // foreground.
        if (firstResume) {
            firstResume = false;
        } else {
            Intent newIntent = new Intent(this, LiveForegroundEmptyService.class);
            newIntent.putExtra("service_operate", (byte) 1);
            startService(newIntent);
        }
	}

	@Override
    protected void onPause() {
        super.onPause();
	}

    @Override
    public void applyWallpaperChange() {
        EFResourceManager er = EFResourceManager.getInstance();
        // Runs only when the resource manager reports a pending change. The stream is tried first,
        // and a successful set returns early, with the finally block still closing the stream.
        if (er.isWallpaperChange()) {
            InputStream is = null;
            try {
                is = er.getWallpaperInputStream();
                if (is != null) {
                    wallpaperManager.setWallpaper(is);
                    er.clearWallpaperChange();
                    // After a successful set, both the settings and the SDK record the id
                    // wallpaper_default.
                    ConfigCenterSettings.saveWallpaper(getApplicationContext(), "wallpaper_default");
                    NQSDKLiveAdapter.setCurrentWallpaperId(getApplicationContext(), "wallpaper_default");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 没有可用的壁纸流或应用失败时改用壁纸位图
            try {
                // Reached when the stream was null or applying it threw. A null bitmap still
                // clears the pending flag, so the change is not retried.
                Bitmap bitmap = er.getWallpaper();
                if (bitmap != null) {
                    wallpaperManager.setWallpaper(bitmap);
                    er.clearWallpaperChange();
                    ConfigCenterSettings.saveWallpaper(getApplicationContext(), "wallpaper_default");
                    NQSDKLiveAdapter.setCurrentWallpaperId(getApplicationContext(), "wallpaper_default");
                } else {
                    er.clearWallpaperChange();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
	public LFApplicationListener createApplicationListener() {
    	// Wraps listenerCallback so the framework's application listener reaches this activity
    	// through it.
    	return new SceneBridgeListener(listenerCallback);
	}
    
    @Override
    protected StatisticListener createStatisticListener() {
        return new NQSDKLiveLogger();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 99:
				// 该请求码的结果不做处理
				break;
	        // Request 74 is an image pick. A returned URI goes to a crop chooser whose result
	        // comes back as 75, while a bare bitmap in the data extra is saved directly.
	        case 74:
	        {
	            if (resultCode == Activity.RESULT_OK && data != null) {
	                Uri uri = data.getData();
	                Bitmap bm = null;
	                if (uri != null) {
	                    Display display = getWindowManager().getDefaultDisplay();
	                    // Output and aspect both use the display width and height, so a 1080 by
	                    // 1920 screen asks for a 1080 by 1920 crop.
	                    android.content.Intent cropIntent = new android.content.Intent("com.android.camera.action.CROP")
	                            .setDataAndType(uri, "image/*")
	                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
	                            .putExtra("outputX", display.getWidth())
	                            .putExtra("outputY", display.getHeight())
	                            .putExtra("aspectX", display.getWidth())
	                            .putExtra("aspectY", display.getHeight())
	                            .putExtra("scale", true).putExtra("scaleUpIfNeeded", true)
	                            .putExtra("noFaceDetection", true);
	                    // setFlags replaces the forward-result flag added above, leaving only the
	                    // read grant for the image URI.
	                    cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                    startActivityForResult(
	                            Intent.createChooser(cropIntent, getString(R.string.config_center_pick_image_title)),
	                            75);
	                } else {
	                    Bundle bundle = data.getExtras();
	                    if (bundle != null) {
	                        bm = (Bitmap) bundle.get("data");

	                        saveWallpaperBitmap(bm);
	                        applyPickedBitmap(bm);
	                    }
	                }
	            }
	        }
	            break;
	        case 75:
	        {
        		if (resultCode == Activity.RESULT_OK && data != null) {
        			Uri uri = data.getData();
        			Bitmap bm = null;
        			
        			if (uri != null) {
        				InputStream input = null;
        				try {
        					// The URI is opened twice: the first stream is consumed by
        					// saveWallpaperStream and closed, and the second is decoded into bm.
        					input = getContentResolver().openInputStream(uri);
        					saveWallpaperStream(input);
        					if (input != null) {
        						input.close();
        					}
        					input = getContentResolver().openInputStream(uri);
        					bm = BitmapFactory.decodeStream(input);
        				} catch (IOException e) {
        					e.printStackTrace();
        				} finally {
        					if (input != null) {
        						try {
        							input.close();
        						} catch (IOException e) {
        							e.printStackTrace();
        						}
        					}
        				}
        			} else {
        				Bundle bundle = data.getExtras();
                        // With no URI, the bitmap comes from the data extra; a missing bundle
                        // gives null, which saveWallpaperBitmap ignores.
                        bm = bundle != null ? (Bitmap) bundle.get("data") : null;
        				
                        saveWallpaperBitmap(bm);
        			}
                    // applyPickedBitmap has an empty body, so for 75 only the saved wallpaper
                    // takes effect.
                    applyPickedBitmap(bm);
        		}
    		}
	        	break;
			case 235:
				// A picked icon image goes to UpdateAppIconManager only while a GL context exists;
				// null data falls back to the superclass.
				if (data != null) {
					if (Gdx.cntx != null) {
						UpdateAppIconManager.getInstance().onImagePicked(this, data);
					}
				} else {
					super.onActivityResult(requestCode, resultCode, data);
				}
				break;
	    	case 236:
	    		// Request 236 applies the icon held by UpdateAppIconManager, when present and not
	    		// recycled, to either a shortcut or a folder.
	    		final Bitmap bitmap = UpdateAppIconManager.getInstance().getNewIcon();
	    		if (bitmap != null && !bitmap.isRecycled()) {
					// The target info is dereferenced without a check, so a target has to be
					// recorded whenever a new icon is.
					final AppMenuInfo info = UpdateAppIconManager.getInstance().getTargetInfo();
					if (info.itemInfo instanceof ShortcutItemInfo) {
						final ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) info.itemInfo;
						// The switch and the encoded bitmap are saved first. The texture swap runs
						// on the GL thread, where GL textures have to be created, and the held
						// bitmap is cleared afterwards.
						shortcutItemInfo.saveUserChangeSwitch(getIconCache(), true);
						shortcutItemInfo.saveChangeTexture(getIconCache(), IconBitmapHelper.encode(bitmap));
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {
							@Override
							public void run() {
								Texture newTexture = EFResourcesUtils.bitmapToTexture(bitmap, false);
								((AppIconView) info.view).getAppIcon().setTexture(newTexture);
								UpdateAppIconManager.getInstance().setIconBitmap(null);
							}
						});
						// A positive container is treated as a folder id. The folder icon with
						// that id refreshes its preview icons, and the preview showing this item
						// reloads its icon; both loops stop at the first match.
						if (shortcutItemInfo.container > 0) {
							Set<Map.Entry<FolderInfo2, IFolderIcon>> set = FolderCacheManager.getInstance().getFolderIconMap().entrySet();
							for (Map.Entry<FolderInfo2, IFolderIcon> entry : set) {
								FolderInfo2 folderInfo2 = entry.getKey();
								if (folderInfo2.id == info.itemInfo.container) {
									IFolderIcon folderIcon = entry.getValue();
									if (folderIcon instanceof IconSignFolderIcon) {
										Map<Integer, UINode> map = ((IconSignFolderIcon) folderIcon).refreshUnreadSign();
										Set<Map.Entry<Integer, UINode>> setItem = map.entrySet();
										for (Map.Entry<Integer, UINode> entryItem : setItem) {
											UINode prevIcon = entryItem.getValue();
											if (prevIcon instanceof LFFolderIconPreviewIcon) {
												LFFolderIconPreviewIcon folderPreviewIcon = (LFFolderIconPreviewIcon) prevIcon;
												if (folderPreviewIcon.getItemInfo().id == info.itemInfo.id) {
													getIconCache().reloadIcon(shortcutItemInfo.getAppMenuKey(), shortcutItemInfo.getAppMenuKeyNew(), folderPreviewIcon);
													break;
												}
											}
										}
										break;
									}
								}
							}
						}
					} else if (info.itemInfo instanceof FolderInfo2) {
						final FolderInfo2 folderInfo = (FolderInfo2) info.itemInfo;
						folderInfo.saveUserChangeSwitch(getIconCache(), true);
						int width = Gdx.graphics.getWidth();
						// At a width of 1440 pixels or more, the saved copy is scaled to three
						// quarters, dividing before multiplying: for example, a width of 190 gives
						// 190/4*3 = 141. The texture made below still uses the full bitmap.
						if (width >= 1440) {
							Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4 * 3, bitmap.getHeight() / 4 * 3, true);
							folderInfo.saveChangeTexture(getIconCache(), IconBitmapHelper.encode(dstBitmap));
						} else {
							folderInfo.saveChangeTexture(getIconCache(), IconBitmapHelper.encode(bitmap));
						}
						Gdx.cntx.runOnGLThreadSafely(new Runnable() {
							@Override
							public void run() {
								Texture newTexture = EFResourcesUtils.bitmapToTexture(bitmap, false);
								((AbsFolderIcon) info.view).getFolder().updateFolderBackground(newTexture);
								UpdateAppIconManager.getInstance().setIconBitmap(null);
							}
						});
					}
				}
	        	break;
	        default:
	            super.onActivityResult(requestCode, resultCode, data);
	            break;
		}
    }
    
    /**
     * 目前不对选择的图片做任何处理
     * 
     * @param bitmap {@link Bitmap} instance.
     */
    private void applyPickedBitmap(Bitmap bitmap) {
    }
    
    /**
     * Saves a bitmap through WallpaperController; null is ignored and an IOException is only
     * printed.
     */
    private void saveWallpaperBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            WallpaperController wc = WallpaperController.getInstance();
            try {
                wc.setWallpaperBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Works like saveWallpaperBitmap but for a stream, which the caller closes afterwards.
     */
    private void saveWallpaperStream(InputStream input) {
    	if (input != null) {
    		WallpaperController wc = WallpaperController.getInstance();
    		try {
				wc.setWallpaperStream(input);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }

    /**
     * Adds exactly one resolution name to list, chosen from the real display size. 480 by 800 is
     * assumed when the callback returns no valid pair.
     */
    @Override
    protected void fillResolutions(ArrayList<String> list) {
        int realWidth = 480;
        int realHeight = 800;

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }

        // context stays null without a GL context, and the status bar height is then never reset.
        int navigationBarHeight = SystemBarPrefs.getNavigationBarHeight(context);
        LauncherSceneCallback applicationListenerCallback = listenerCallback;
        if (applicationListenerCallback != null) {
            int[] vals =  applicationListenerCallback.getCellPositions();
            if(vals != null && vals.length == 2) {
                if (Gdx.graphics != null) {
                    int screenHeight = Gdx.graphics.getHeight();
                    // If the GL surface height equals neither the real height nor the real height
                    // minus the navigation bar, the status bar height is reset to 0. For example,
                    // with a real height of 1920 and a bar of 144, a surface of 1776 matches and
                    // changes nothing.
                    if (screenHeight != vals[1] && (screenHeight + navigationBarHeight) != vals[1] && context != null) {
                        SystemBarPrefs.setStatusBarHeight(context, 0);
                    }
                }

                realWidth = vals[0];
                realHeight = vals[1];
            }
        }

        // Landscape sizes bucket on the long side, the width. For example, 1280x800 gives
        // 800x1280, while 1280x720 gives 720x1280.
        if(realWidth > realHeight) {
            if(realWidth >= 2560) {
                list.add("1440x2560");
            } else if(realWidth >= 1920) {
                list.add("1080x1920");
            } else if(realWidth >= 1280) {
                if(realHeight >= 800) {
                    list.add("800x1280");
                } else {
                    list.add("720x1280");
                }
            } else if(realWidth >= 1024) {
                list.add("600x1024");
            } else if(realWidth >= 960) {
                list.add("540x960");
            } else if(realWidth >= 800) {
                // The 480 buckets split on the long side: more than 800 gives 480x854, otherwise 480x800.
                if(realWidth > 800) {
                    list.add("480x854");
                } else {
                    list.add("480x800");
                }
            } else {
                list.add("320x480");
            }
        } else {
            // Portrait sizes bucket on the short side, the width. For example, 1080x1920 gives
            // 1080x1920; 768x1280 gives 720x1280 since 768 is below 800; and the default 480x800
            // gives 480x800.
            if (realWidth >= 1440) {
                list.add("1440x2560");
            } else if (realWidth >= 1080) {
                list.add("1080x1920");
            } else if (realWidth >= 720) {
                if (realWidth >= 800) {
                    list.add("800x1280");
                } else {
                    list.add("720x1280");
                }
            } else if (realWidth >= 600) {
                list.add("600x1024");
            } else if (realWidth >= 540) {
                list.add("540x960");
            } else if(realWidth >= 480) {
                // A height above 800 selects 480x854, while exactly 800 selects 480x800.
                if(realHeight > 800) {
                    list.add("480x854");
                } else {
                    list.add("480x800");
                }
            } else {
                list.add("320x480");
            }
        }
    }

}
