package com.hpplay.sdk.sink.util;

import com.hpplay.sdk.sink.upgrade.support.ContextPath;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.Map;

class AssetImageCollector implements Runnable {
    final Resource resource;
    final String path;
    final Map imageMap;

    AssetImageCollector(Resource resource, String path, Map map) {
        this.resource = resource;
        this.path = path;
        this.imageMap = map;
    }

    @Override
    public void run() {
        // A failure while listing or storing is logged under the "Resource" tag and keeps any
        // entries already put; a null or empty listing adds nothing.
        try {
            String[] fileNames = this.resource.assetManager.list(this.path);
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    String fileName = fileNames[i];
                    if (this.resource.isImageFile(fileName)) {
                        this.imageMap.put("IMG_" + this.resource.getImageKey(fileName),
                                ContextPath.jointPath("file:///android_asset", this.path, fileName));
                    }
                }
            }
        } catch (Exception e) {
            SinkLog.w("Resource", e);
        }
    }
}
