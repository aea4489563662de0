/*
 * Builds the decoration list of one kind chosen by type: 12 and 13 use the decoration directory
 * with the tx or wm keys, and 14 uses the music directory. If a group id is stored under the
 * type's group key, the list comes from the config file at filePath, and the downloaded entries
 * are written back to preferences. Otherwise the list is rebuilt from the entries saved earlier in
 * preferences, keeping only those whose config file still exists. The result is posted to the
 * activity's handler with type as the message code, and it is null when nothing was found.
 */
package com.cn21.vgo.camcorder.ui;

import android.content.Context;

import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.utils.DecorationConfigUtils;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.util.FileUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class DecorationLoader implements Runnable
{

    /**
     * JSON config path, read only when a group id is stored; the preferences branch never uses it.
     */
    final String filePath;

    final FastPreviewActivity activity;

    final Context context;

    /**
     * Also used as the message code sent back; getGroupKey and getConfigKey return null for any
     * value other than 12, 13 or 14.
     */
    final int type;


    DecorationLoader(FastPreviewActivity fastPreviewActivity, 
            int loadDecoType, Context applicationContext, String cfgFilePath)
    {
        activity = fastPreviewActivity;
        type = loadDecoType;
        context = applicationContext;
        filePath = cfgFilePath;
    }


    @Override
    public void run()
    {
        String cfgDirName = CamcorderConstants.DECORATION_DIR;
        if (type == 14)
        {
            cfgDirName = CamcorderConstants.MUSIC_DIR;
        }
        Decoration finalEffectsList = null;
        String groupKey = getGroupKey(type);
        String groupId = CamcorderPrefs.getString2(context, groupKey);
        // Only the presence of a stored group id is tested; its value plays no part in choosing
        // the branch.
        if (groupId != null)
        {
            // 已保存分组时从配置文件中加载
            finalEffectsList = loadDecorationFile(type, filePath, cfgDirName, context);
        }
        else
        {
            String setKey = getConfigKey(type);
            // 根据缓存的已下载效果配置判断是否有下载，没有则保持未下载状态
            Set<String> configSet = CamcorderPrefs.getDecorationSet(context, setKey);
            // A null or empty set leaves finalEffectsList null, and that null is what gets posted.
            if (configSet != null && configSet.size() > 0)
            {
                Gson gson = DecorationItem.getSpecialGson();
                finalEffectsList = new Decoration();
                finalEffectsList.pageList = new ArrayList<DecorationItem>();
                for (String config : configSet)
                {
                    DecorationItem item = gson.fromJson(config, DecorationItem.class);
                    String cfgSavedPath = PathUtils.getCfgFilePath(context, cfgDirName,
                            item.url);
                    item.mCfgSavedPath = cfgSavedPath;
                    // Entries whose config file has gone are left out of the list but stay in the
                    // stored set, because this branch does not rewrite the set.
                    item.mIsDownloaded = new File(cfgSavedPath).exists();
                    if (item.mIsDownloaded)
                    {
                        item.mCfgSavedDirPath = PathUtils.getCfgDirPath(
                                context, cfgDirName, item.url);
                        finalEffectsList.pageList.add(item);
                        try
                        {
                            DecorationConfigUtils.parseConfig(item);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DecorationConfigUtils.saveConfig(item, null);
                        }
                    }
                }

            }
        }

        if (activity.handler != null)
        {
            activity.handler.obtainMessage(type, finalEffectsList)
                    .sendToTarget();
        }

    }


    /**
     * Reads and parses the config file, then replaces the type's preference set with the JSON of
     * the entries whose config file exists, or null when none do. Every entry stays in the
     * returned list, with mIsDownloaded set either way. Preferences are left untouched when the
     * file cannot be read or holds no entries. An exception returns null or a partly processed
     * list.
     */
    private Decoration loadDecorationFile(int setType, String cfgPath,
            String dir, Context context)
    {
        BufferedReader br = null;
        Decoration effectsList = null;
        try
        {
            br = new BufferedReader(new FileReader(cfgPath));

            StringBuilder cfgBuilder = new StringBuilder();

            String line = null;
            //解析json数据
            while ((line = br.readLine()) != null)
            {
                cfgBuilder.append(line);
            }
            effectsList = DecorationItem.getSpecialGson().fromJson(
                    cfgBuilder.toString(), Decoration.class);
            if (effectsList != null && effectsList.pageList != null
                    && effectsList.pageList.size() > 0)
            {
                String setKey = getConfigKey(setType);
				//获得所有下载完的配置文件
                Set<String> cfgSet = new HashSet<String>();
                for (DecorationItem item : effectsList.pageList)
                {
                    String url = item.url;
                    String cfgSavedPath = PathUtils.getCfgFilePath(context,
                            dir, url);
                    File cfg = new File(cfgSavedPath);
                    boolean downloaded = cfg.exists();
                    item.mIsDownloaded = downloaded;
                    // The parent directory is set even for entries that are not downloaded, while
                    // mCfgSavedPath is set only for downloaded ones.
                    item.mCfgSavedDirPath = cfg.getParent();
                    if (downloaded)
                    {
                        item.mCfgSavedPath = cfgSavedPath;
                        // Serialized with the same special Gson that run() uses to read the set
                        // back, so writing and reading must stay in step.
                        String config = DecorationItem.getSpecialGson().toJson(item, DecorationItem.class);
                        cfgSet.add(config);
                        try
                        {
                            DecorationConfigUtils.parseConfig(item);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DecorationConfigUtils.saveConfig(item, null);
                        }
                    }
                }
                // 保存已下载的效果配置文件信息
                CamcorderPrefs.saveDecorations(context, setKey, 
                        cfgSet.size() > 0 ? cfgSet : null);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            FileUtils.closeQuietly(br);
        }

        return effectsList;
    }

    /**
     * Maps a message type to the preferences key that holds the stored group id; for example, 13
     * gives wm_group, and an unknown type gives null.
     */
    private String getGroupKey(int messageType)
    {
        String key = null;
        switch (messageType)
        {
            case 12:
                key = "tx_group";
                break;
            case 13:
                key = "wm_group";
                break;
            case 14:
                key = "music_group";
                break;
        }
        return key;
    }

    /**
     * Maps a message type to the preferences key of the saved set of downloaded entry configs,
     * using the same 12, 13 and 14 cases as getGroupKey.
     */
    private String getConfigKey(int messageType)
    {
        String key = null;
        switch (messageType)
        {
            case 12:
                key = "txCfgs";
                break;
            case 13:
                key = "wmCfgs";
                break;
            case 14:
                key = "musicCfgs";
                break;
        }
        return key;
    }
}
