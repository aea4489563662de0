/*
 * Shows a horizontal list of downloadable decorations in a popup and drives each item's download
 * lifecycle. A click on an item that is not downloaded calls startDownload, which marks it as
 * downloading and queues its URL with DownloadManager, tagged with className. Download progress
 * arrives through EventBus in onEvent. When an item finishes, it is unzipped, its config is saved
 * and applied, and the result is posted through the WeakHandler to onMessage. onMessage updates
 * the item's download flags and refreshes the adapter. Subclasses handle clicks on downloaded
 * items through onItemClicked, and must call registerBus and unregisterBus around their use.
 */
package com.cn21.vgo.camcorder.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.horizontal.listview.widget.AbsHListView;
import android.widget.horizontal.listview.widget.AdapterView;
import android.widget.horizontal.listview.widget.HListView;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.adapter.PreviewAdapter;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.FileCopyUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.camcorder.utils.RandomString;
import com.cn21.vgo.util.DownloadManager;
import com.cn21.vgo.util.Logger;
import com.cn21.vgoshixin.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DecorationPopup extends PopupWindow implements
		View.OnClickListener,
		AbsHListView.OnScrollListener,
		AdapterView.OnItemClickListener, WeakHandler.MessageListener {

	private Context context;
	private View contentView;

	/**
	 * This is the runtime subclass name, so each concrete popup tags its downloads with its own
	 * class name and onEvent ignores events carrying any other tag.
	 */
	protected final String className = this.getClass().getName();

	private HListView listView;
	private PreviewAdapter adapter;
    private DownloadManager downloader;

	protected TitleBarHelper titleBar;
	/**
	 * This is the row whose border is currently highlighted; it only ever moves to a downloaded
	 * row.
	 */
	private View selectedView;

	public DecorationPopup(Activity context) {
		super();

		this.context = context;
		this.downloader = new DownloadManager(context.getApplicationContext());

		contentView = View.inflate(context, R.layout.layout_bottom_list, null);
		this.setContentView(contentView);

		View completeBtn = contentView.findViewById(R.id.preview_bottom_complete_btn);
		completeBtn.setOnClickListener(this);

		listView = (HListView) contentView.findViewById(R.id.preview_common_horizontal_listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// BitmapDrawables built from a null bitmap draw nothing, so neither the list selector nor
		// the popup background shows.
		listView.setSelector(new BitmapDrawable(context.getResources(), (Bitmap) null));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

		this.setAnimationStyle(R.style.priview_dialog_animation);
	}

	public void registerBus() {
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/**
	 * This also stops the downloader, so call it only once the popup is finished with.
	 */
	public void unregisterBus() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
        this.downloader.stop();
	}

	public void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	/**
	 * This does nothing until setAdapter has supplied an adapter.
	 */
	public void setDecorations(List<DecorationItem> datas) {
		if (adapter != null) {
			adapter.setItems(datas);
		}
	}

	/**
	 * A null adapter is ignored, and the previous adapter stays in place.
	 */
	public void setAdapter(PreviewAdapter adapter) {
		if (adapter != null) {
			this.adapter = adapter;
			this.listView.setAdapter(adapter);
		}
	}

	protected final Context getHostContext() {
		return context;
	}

	protected final void notifyAdapterChanged() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	public final void setTitleBar(TitleBarHelper titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		if (adapter != null) {
			adapter.clearSelection();
		}

		if (titleBar != null) {
			titleBar.setTitle("特效");
		}
	}

	// 0 means the list is idle (not scrolling)
	private int scrollState = SCROLL_STATE_IDLE;

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@SuppressWarnings("unused")
	public void onEvent(DownloadManager.DownloadEvent event) {
		if (!className.equals(event.tag)) {
			return;
		}

		// For a finished download, find the item whose URL matches, then unzip it, resolve its
		// config file, delete the zip, save the config, and apply it, in that order.
		if (event.progress == 100) {
			final Context context = this.context.getApplicationContext();

			if (adapter != null) {
				List<DecorationItem> items = adapter.getItems();
				if (items != null) {
					for (DecorationItem item : items) {
						if (item.url.equals(event.url)) {
							try {
								String zipPath = event.filePath;
								Logger.warn("df", "downloaded  : " + zipPath);

								Logger.warn("df", "upZip to : " + item.mCfgSavedDirPath);
								FileCopyUtils.unzipTo(new File(zipPath), item.mCfgSavedDirPath);
								
								item.mCfgSavedPath = PathUtils.getConfigFilePath(
										context, item.mCfgSavedDirPath);
								Logger.warn("df", "config file path  : " + item.mCfgSavedPath);
								
								new File(zipPath).delete();

								saveDecorationConfig(item, context);
								
								// If applying the config by itself throws, apply it again with a
								// null second argument as a fallback.
								try {
									DecorationConfigUtils.applyConfig(item);
								} catch (Exception e) {
									e.printStackTrace();
									DecorationConfigUtils.applyConfig(item, null);
								}

								// arg1 carries the state: 100 means done, a negative value means
								// failed, and anything else is the progress.
								handler.obtainMessage(msgWhat, 100, 0, event.url).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
								
								// Any failure in the steps above deletes the partial file and
								// reports -1.
								if (!TextUtils.isEmpty(event.filePath)) {
									new File(event.filePath).delete();
								}
								
								handler.obtainMessage(msgWhat, -1, 0, event.url).sendToTarget();
							}

							return;
						}
					}
				}
			}
		} else {
			int progress = event.progress;
			// For example, 95 is reported as 92. Interim values above 90 are lowered by 3, so the
			// bar stays short of full until the unzip path sends 100.
			if (progress > 90) {
				progress = progress - 3;
			}
			handler.obtainMessage(msgWhat, progress, 0, event.url).sendToTarget();
		}
	}

	/**
	 * Stores the item as JSON in one of three preference sets, chosen by type: 0, 1, or any other
	 * value. Any earlier entry with the same name is replaced, so each set holds one entry per
	 * name.
	 */
	private static void saveDecorationConfig(DecorationItem item, Context context) {
		try {
			String key;
			if (item.type == 0) {
				key = "wmCfgs";
			} else if (item.type == 1) {
				key = "musicCfgs";
			} else {
				key = "txCfgs";
			}
			
			Set<String> cfgSet = CamcorderPrefs.getDecorationSet(context, key);
			if (cfgSet == null) {
				cfgSet = new HashSet<String>();
			} else {
				// Work on a copy, so the set returned by CamcorderPrefs is not modified in place.
				cfgSet = new HashSet<String>(cfgSet);
			}

			String decor = DecorationItem.getSpecialGson()
					.toJson(item, DecorationItem.class);

			String remove = null;
			for (String set : cfgSet) {
				if (RandomString.matchesField(set, "name", item.name)) {
					remove = set;
					break;
				}
			}
			
			boolean removed = (remove != null) && cfgSet.remove(remove);
			Logger.warn("l", item.name + " remove from old ? " + removed);

			cfgSet.add(decor);
			CamcorderPrefs.saveDecorations(context, key, cfgSet);
		} catch (Exception e) {
			Log.w("error", "add cfg path failed...", e);
		}
	}

    private final int msgWhat = 19;

    @Override
    public void onMessage(Message msg) {
        // arg1 100 marks the item downloaded, a negative value marks it failed with progress -1,
        // and other values record the progress. Every item with a matching URL is updated.
        if (msg.what == msgWhat ||
                scrollState == SCROLL_STATE_IDLE ||
                msg.arg1 < 0 || msg.arg1 >= 100  ) {
            if (adapter != null) {
                List<DecorationItem> items = adapter.getItems();
                if (items != null) {
                    for (DecorationItem item : items) {
                        if (item.url.equals(msg.obj)) {
                            if (msg.arg1 == 100) {
                                item.mIsDownloaded = true;
                                item.mIsDownloading = false;
                                item.mDownloadProgress = 100;
                            } else if (msg.arg1 < 0) {
                                item.mIsDownloading = false;
                                item.mIsDownloaded = false;
                                item.mDownloadProgress = -1;
                            } else {
                                item.mDownloadProgress = msg.arg1;
                                item.mIsDownloading = true;
                                item.mIsDownloaded = false;
                            }
                        }
                    }
                }
            }

            // While the list scrolls, progress is stored but not redrawn; the next message that
            // arrives while idle, or the completion message, refreshes the rows.
            if (scrollState == SCROLL_STATE_IDLE || msg.arg1 == 100) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Messages posted in onEvent come back to onMessage through this handler.
     */
    private Handler handler = new WeakHandler(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight moves only to a downloaded row. Clicking a row that is not downloaded
		// leaves the previous highlight as it is.
		boolean downloaded = adapter.isItemDownloaded(position);
		if (selectedView != view) {
			if (selectedView != null && downloaded) {
				((PreviewItemHolder) selectedView.getTag()).blueSide.setSelected(false);
			}

			if (downloaded) {
				selectedView = view;
			}

			if (selectedView != null) {
				((PreviewItemHolder) selectedView.getTag()).blueSide.setSelected(downloaded);
			}
		}

		// A null item is passed to onItemClicked as null. An item that is not downloaded starts a
		// download instead of reaching the hook.
		DecorationItem item = (DecorationItem) adapter.getItem(position);
		if (item == null) {
			onItemClicked(position, null);
		} else if (!downloaded) {
			startDownload(position, item);
		} else {
			onItemClicked(position, item);
		}
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}

    /**
     * A second click while the item is downloading does not queue it again; it only shows a toast
     * with the item name.
     */
    protected void startDownload(int position, DecorationItem item) {
        if (!item.mIsDownloading) {
            item.mIsDownloading = true;
            item.mDownloadProgress = 0;
            notifyAdapterChanged();
            this.downloader.enqueueDownload(className, item.url);
        } else {
            Toast.makeText(getHostContext(),
                    "正在下载" + item.name,
                    Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Called for rows that are downloaded, or with a null item when the adapter returns none.
	 */
	protected abstract void onItemClicked(int position, DecorationItem item);

}
