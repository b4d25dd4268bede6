package app.config

import androidx.annotation.ColorInt

data class StatusDataClass(
    val title: String,
    val message: String,
    val status: Int,
    @ColorInt val color: Int
) {
    /**
     * This combines title, message, status and color in that order, multiplying by 31 at each
     * step. Equal objects always hash equally.
     */
    override fun hashCode(): Int {
        var result = title.hashCode() * 31
        result = (message.hashCode() + result) * 31
        return (a0.i_2.c(status) + result) * 31 + color
    }

    override fun toString(): String =
        "StatusDataClass(title=$title, message=$message, status=${c.a_2.l(status)}, color=$color)"
}
