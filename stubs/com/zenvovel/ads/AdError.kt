// Stand-in for the ad SDK com.zenvovel.ads (not served; ad services are not rebuilt): the error a
// failed load reports. This stand-in only ever reports NO_FILL.
package com.zenvovel.ads

enum class AdError {
    NO_FILL
}
