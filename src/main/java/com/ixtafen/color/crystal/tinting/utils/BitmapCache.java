/*
 * Caches decoded texture bitmaps and their tinted, scaled variants in one LRU cache, sized to a
 * seventh of the maximum heap and measured in bitmap bytes. getScaledBitmap first looks up the
 * tinted key. On a miss it loads the base texture from the cache or from disk, scales a freshly
 * decoded one, and stores the base under the texture's code and the tinted result under a key
 * built from id, color and scales. Evicted bitmaps are recycled, so callers must not keep drawing
 * a bitmap that may have left the cache.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.ixtafen.color.crystal.tinting.dao.TextureDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayUpdate;
import com.tjbaobao.framework.utils.ImageUtil;

public class BitmapCache {
    private static final int maxMemory;
    private static final int cacheSize;
    private static final LruCache<String, Bitmap> cache;
    static {
        maxMemory = (int) Runtime.getRuntime().maxMemory();//Runtime的例程 JVM 的内存最大容量  maxMemory()(Java 虚拟机将尝试使用的最大内存总量（以字节为单位）)
        // For example, a limit of 268435456 bytes gives a budget of 38347922 bytes.
        cacheSize=maxMemory/7;
        cache=new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                recycleEvicted(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is counted in bytes to match the byte budget; null or recycled entries
                // count as zero.
                return byteCountOf(key,value);
            }

            /**
             * 获取图片占用的字节内存
             */
            protected int byteCountOf(String key, Bitmap value){
                if (value == null || value.isRecycled()) {
                    return 0;
                }
                return value.getByteCount();

            }

            /**
             * 清除bitmap内存信息回收内存
             */
            protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue){
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evictions recycle. An entry replaced by put or removed explicitly arrives
                // with evicted false and is left alone.
                if (evicted) {
                    if (oldValue != null && !oldValue.isRecycled()) oldValue.recycle();
                }
            }
        };
    }

    public synchronized static Bitmap getScaledBitmap(int textureID, int color, float xScale, float yScale){
        // For example, texture 5, color -1 and scales 1.0 and 2.0 give the key "5_-1_1.0_2.0".
        final String tintedKey=textureID+"_"+color+"_"+xScale+"_"+yScale;
        Bitmap tintedBitmap=cache.get(tintedKey);
        if(!ImageUtil.isOk(tintedBitmap)){
            final PlayUpdate playUpdate = TextureDAO.findById(textureID);
            if(playUpdate != null){
                final Bitmap cachedBitmap = cache.get(playUpdate.code);
                Bitmap bitmap = ImageUtil.isOk(cachedBitmap) ? cachedBitmap : ImageUtil.getBitmap(playUpdate.path);
                // Only a freshly decoded bitmap is scaled; a cached base is reused as is, and a
                // zero scale skips scaling.
                if(ImageUtil.isOk(bitmap) && bitmap != cachedBitmap && xScale != 0 && yScale != 0) {
                    Bitmap newBitmap = ImageUtil.matrixBitmap(bitmap, xScale, yScale);
                    // The unscaled source is recycled only when matrixBitmap returned a different
                    // object.
                    if (!newBitmap.equals(bitmap))
                        bitmap.recycle();
                    bitmap = newBitmap;
                }
                if(ImageUtil.isOk(bitmap)){
                    // The base is stored under the texture code, which every color and scale of
                    // that texture shares.
                    cache.put(playUpdate.code, bitmap);
                    tintedBitmap= BitmapTinter.tint(bitmap,color);
                    if(ImageUtil.isOk(bitmap)){
                        cache.put(tintedKey,tintedBitmap);
                    }
                    // Returns null when the texture is missing or its path cannot be decoded.
                    return tintedBitmap;
                }
            }
            return null;
        }
        return tintedBitmap;
    }
}
