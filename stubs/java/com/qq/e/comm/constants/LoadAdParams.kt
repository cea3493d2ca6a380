// Stand-in for LoadAdParams of the GDT ad SDK (com.qq.e), which no Maven registry serves: extra
// values sent with an ad request.
package com.qq.e.comm.constants

class LoadAdParams {
    var devExtra: Map<String, String>? = null
}
