/*
 * Splits text at each literal occurrence of the delimiter and returns the parts as an array.
 */
package app.text

abstract class StringSplitter{
    companion object{

        fun split(text:String,regex:String):Array<String>{
            return text.split(regex).toTypedArray()
        }
    }
}
