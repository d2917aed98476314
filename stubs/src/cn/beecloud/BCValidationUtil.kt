// Stand-in for BeeCloud's BCValidationUtil (cn.beecloud), which no registry serves: checks that a text is a web URL.
package cn.beecloud

object BCValidationUtil {

    private val url = Regex("^https?://[\\w-]+(\\.[\\w-]+)+(:\\d+)?([/?#]\\S*)?$", RegexOption.IGNORE_CASE)

    @JvmStatic
    fun isStringValidURL(text: String?): Boolean = text != null && url.matches(text)
}
