/*
 * Reads the bundled decoration list from the config file on disk and parses it as JSON into a
 * Decoration. For the first six entries, it copies a cover image from a raw resource into the
 * config directory when isCachedEffectsValid rejects the existing file. Each entry is then marked
 * downloaded and given its saved config path and directory, and its config is parsed. The result
 * goes to the activity's handler as message 12. That result is null if the file could not be read
 * or parsed, or whatever was built before an exception, so the handler must accept a null payload.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;

import com.cn21.vgoshixin.R;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.FileCopyUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class DecorationFileLoader implements Runnable
{

    final FastPreviewActivity activity;

    final Context context;


    DecorationFileLoader(FastPreviewActivity fastPreviewActivity,
            Context applicationContext)
    {
        activity = fastPreviewActivity;
        context = applicationContext;
    }


    @Override
    public void run()
    {

        //配置文件所在路径
        String cfgPath = PathUtils.getConfigFilePath(context);
        // Declared outside the try so the finally block can close it whether or not reading
        // succeeds.
        BufferedReader br = null;
        Decoration initialEffectsList = null;
        try
        {
            //获得解析流
            br = new BufferedReader(new FileReader(cfgPath));
            StringBuilder cfgBuilder = new StringBuilder();

            String line = null;

            // readLine drops the line terminators and they are not put back; the joined text is
            // handed to Gson as one JSON string.
            while ((line = br.readLine()) != null)
            {
                //配置文件一行一行的读取拼接
                cfgBuilder.append(line);
            }
            //解析json数据
            initialEffectsList = DecorationItem.getSpecialGson().fromJson(
                    cfgBuilder.toString(), Decoration.class);

            //拷贝封面
            for (int imgIndex = 0; imgIndex < initialEffectsList.pageList.size(); imgIndex++)
            {
                DecorationItem decorationItem = initialEffectsList.pageList.get(imgIndex);
                String PagePreViewImage = decorationItem.url;
                File cover = new File(PathUtils.getRawFilePath(context, PagePreViewImage));
                File item = new File(PathUtils.getCfgDirPath(context,
                        CamcorderConstants.PAGE_DIR, PagePreViewImage));
				// The cover is written twice: first from the raw resource to the raw-file path,
				// then copied to the page config path that isCachedEffectsValid checks. The
				// resource is chosen by the entry's position, not its url, so the order of entries
				// in the config file decides which image each one gets, and entries past index 5
				// get none.
				if(!activity.isCachedEffectsValid(item)){
					 switch (imgIndex)
	                 {
	                 	case 0:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 R.raw.black_white, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}
	                 	break;
	                 	case 1:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 com.cn21.vgoshixin.R.raw.merry_christmas, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}
	                 		
	                 	break;
	                 	
	                 	
	                 	case 2:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 com.cn21.vgoshixin.R.raw.older_film, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}	
	                 	break;
	                 	case 3:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 com.cn21.vgoshixin.R.raw.ziyouhuanmeng, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}
	                 	break;
	                 	case 4:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 com.cn21.vgoshixin.R.raw.lvxing, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}
	                 	break;
	                 	case 5:
	                 	{
	                 		FileUtils.copyRawResource(context,
	                                 com.cn21.vgoshixin.R.raw.sun, cover);
	                        FileCopyUtils.copyFile(cover, item.getAbsolutePath());
	                 	}
	                 	break;
	                 	
	                 	
	                 }
				}
               
            }

            // Runs for every entry whether or not its cover was copied, so mIsDownloaded is set
            // true for the whole bundled list.
            for (DecorationItem item : initialEffectsList.pageList)
            {
                item.mIsDownloaded = true;
                item.mCfgSavedPath = PathUtils.getCfgFilePath (context,
                        CamcorderConstants.PAGE_DIR, item.url);
                item.mCfgSavedDirPath = new File(item.mCfgSavedPath)
                        .getParent();
                try
                {
                    DecorationConfigUtils.parseConfig(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // When parsing the item's config throws, saveConfig is called with null and
                    // the loop carries on with the next entry.
                    DecorationConfigUtils.saveConfig(item, null);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            FileUtils.closeQuietly(br);
        }
        // Runs after the finally block, so a message is sent even when loading threw; with a null
        // handler the result is dropped.
        if (activity.handler != null)
        {
            activity.handler.obtainMessage(12,
                    initialEffectsList).sendToTarget();
        }

    }
}
