/*
 * Reacts to storage media broadcasts: on a mount it reads the mounted path from the intent data
 * and sizes the volume with StatFs; every other listed media action has an empty branch.
 */
package com.galsato.unitconverter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.StatFs
import android.text.TextUtils

class USBReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        when (intent.action) {
            Intent.ACTION_MEDIA_MOUNTED -> {
                // Both the intent data and its path are force-unwrapped, so a mount broadcast
                // without a data Uri throws here.
                val mountPath = intent.data!!.path!!
                "mountPath:$mountPath"
                // 获取统计数据
                if (!TextUtils.isEmpty(mountPath)) {
                    val stat = StatFs(mountPath)
                    // Block size and count are widened to Long before multiplying so large volumes
                    // do not overflow Int.
                    val blockSize = stat.blockSize.toLong() //每个block占多少byte字节，即扇区
                    val totalBlocks = stat.blockCount.toLong() //block的个数
                    "blockSize: $blockSize" + "   | totalBlocks: $totalBlocks"

                    // Bytes to MiB by integer division, e.g. 4096 × 2,000,000 = 8,192,000,000
                    // bytes, /1024 = 8,000,000, /1024 = 7812 (the .5 is dropped).
                    totalBlocks * blockSize / 1024 / 1024 //总容量Size
                }
            }
            Intent.ACTION_MEDIA_REMOVED -> { //SD卡已卸掉
            }
            Intent.ACTION_MEDIA_UNMOUNTED -> { //表明sd对象是存在的，但是没有被安装
            }
            Intent.ACTION_MEDIA_EJECT -> { //物理的移除SD卡
            }
            Intent.ACTION_MEDIA_BAD_REMOVAL -> { //sd卡存在但是使用方法不对,如在SD卡使用前未正确mount
            }
            Intent.ACTION_MEDIA_SHARED -> { //sd卡作为USB大容量存储被共享，挂载被解除
            }
        }
    }

    companion object {

        private val TAG = "USBReceiver"
    }

}
