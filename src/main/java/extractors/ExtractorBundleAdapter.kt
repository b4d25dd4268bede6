/*
 * Adapts one object to many callback and factory interfaces, with the constructor's mode integer
 * choosing the branch taken by the methods that switch on it. Bundle restoration runs through
 * fromBundle, which rebuilds a live configuration, a rating, an ad playback state or a set of
 * track selection overrides from keyed fields. Other methods build extractor arrays, read the
 * installer package name, unwrap entries and log success or failure results. Methods that do not
 * read mode behave the same for every instance.
 */
package extractors

import android.content.Context
import android.net.Uri
import android.os.Bundle

import ads.AdPlaybackState

import collect.ImmutableMap
import collect.RegularImmutableList

import com.applovin.exoplayer2.h.ad_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseCommonRegistrar

import components.VersionComponent

import extraction.Extractor
import extraction.ExtractorFactory

import formats.FormatExtractor

import functions.Consumer
import functions.Mapper

import media.Bundleable
import media.HeartRating
import media.MediaItem
import media.PercentageRating
import media.Rating
import media.StarRating
import media.ThumbRating

import providers.Deferred
import providers.Provider

import records.Entry

import selection.TrackSelectionOverrides

import sessions.SessionManager

import text.Strings

import util.BundleLists
import util.Checks

/**
 * The mode is fixed at construction; fromBundle recognises 4, 5 and 9, createExtractors singles
 * out 1, accept singles out 0, and every other value falls to each method's else branch.
 */
class ExtractorBundleAdapter(mode: Int) : Consumer<Any?>, OnFailureListener, com.applovin.exoplayer2.e.l_2,
    com.applovin.exoplayer2.g_2.a_2, Bundleable.Creator<Bundleable>, SessionManager.SessionReference,
    ExtractorFactory, VersionComponent.VersionExtractor, Deferred.DeferredHandler, OnSuccessListener<Any?>,
    Mapper<Any?, Any?> {

    override fun handle(decrypter: Provider?) {
    }

    /**
     * The uri and response headers are ignored; each call returns a new one-element array holding
     * a fresh FormatExtractor.
     */
    override fun newExtractors(uri: Uri?, responseHeaders: MutableMap<String, List<String>>?): Array<Extractor> {
        return newExtractors()
    }

    fun newExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(FormatExtractor())
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        // Mode 1 takes the first factory; every other mode, including 0, takes the second.
        return when (mode) {
            1 -> com.applovin.exoplayer2.e.b.b_2.d()
            else -> com.applovin.exoplayer2.e.i.a_2.b()
        }
    }

    override fun extract(context: Context): String {
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        // A null installer name yields the empty string; otherwise the name goes through
        // FirebaseCommonRegistrar.a.
        return if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
    }

    override fun apply(t: Any?): Any? {
        // Input that is not an Entry fails the cast with ClassCastException.
        return (t as Entry).value()
    }

    override fun release() {
    }

    override fun accept(v: Any?) {
        // Mode 0 reads v as a nullable String, so null logs as "Event Triggered: null"; other
        // modes require a non-null Throwable and fail on anything else.
        when (mode) {
            0 -> com.vungle.warren.utility.e_2.u("Event Triggered: " + (v as String?))
            else -> com.vungle.warren.utility.e_2.w("Impression store read fail: " + (v as Throwable).message)
        }
    }

    override fun a(uri: Uri?, responseHeaders: MutableMap<String, List<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        // Both branches make the same call, passing this along with the uri and headers.
        return when (mode) {
            1 -> com.applovin.exoplayer2.e.b0_2.a(this, uri, responseHeaders)
            else -> com.applovin.exoplayer2.e.b0_2.a(this, uri, responseHeaders)
        }
    }

    override fun onFailure(e: Exception) {
        val localizedMessage = e.localizedMessage
        // The localized message can be null, in which case println prints "null".
        println(localizedMessage)
    }

    override fun onSuccess(result: Any?) {
        // A null result passes the nullable cast and concatenates as "null".
        com.vungle.warren.utility.e_2.v("Starting InAppMessaging runtime with Installation ID " + (result as String?))
    }

    override fun fromBundle_2(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return ad_2.b(bundle)
    }

    override fun fromBundle(bundle: Bundle): Bundleable {
        return when (mode) {
            // Each of the five fields falls back to its stated default when its key is absent from
            // the bundle.
            4 -> MediaItem.LiveConfiguration(
                bundle.getLong(MediaItem.LiveConfiguration.keyForField(0), -9223372036854775807L),
                bundle.getLong(MediaItem.LiveConfiguration.keyForField(1), -9223372036854775807L),
                bundle.getLong(MediaItem.LiveConfiguration.keyForField(2), -9223372036854775807L),
                bundle.getFloat(MediaItem.LiveConfiguration.keyForField(3), -3.4028235E38f),
                bundle.getFloat(MediaItem.LiveConfiguration.keyForField(4), -3.4028235E38f)
            )
            5 -> {
                // The rating type picks which rating class reads the rest of the bundle.
                val ratingType = bundle.getInt(Integer.toString(0, 36), -1)
                val rating: Rating
                if (ratingType != 0) {
                    if (ratingType != 1) {
                        if (ratingType != 2) {
                            if (ratingType != 3) {
                                throw IllegalArgumentException(Strings.concat(31, "Unknown RatingType: ", ratingType))
                            }
                            rating = ThumbRating.CREATOR.fromBundle(bundle) as Rating
                        } else {
                            // The star type stored under StarRating's field 0 must also be 2, or
                            // checkArgument fails. Example: a max of 5 with no rating key reads
                            // -1.0f and so builds the unrated StarRating(5).
                            Checks.checkArgument(bundle.getInt(StarRating.keyForField(0), -1) == 2)
                            val maxStars = bundle.getInt(StarRating.keyForField(1), 5)
                            val starRating = bundle.getFloat(StarRating.keyForField(2), -1.0f)
                            rating = if (starRating == -1.0f) StarRating(maxStars) else StarRating(maxStars, starRating)
                        }
                    } else {
                        rating = HeartRating.CREATOR.fromBundle(bundle) as Rating
                    }
                } else {
                    rating = PercentageRating.CREATOR.fromBundle(bundle) as Rating
                }
                rating
            }
            9 -> {
                // A missing list gives zero ad groups; otherwise the groups are rebuilt in list
                // order.
                val parcelableArrayList = bundle.getParcelableArrayList<Bundle>(AdPlaybackState.keyForField(1))
                val adGroups: Array<AdPlaybackState.AdGroup?>
                if (parcelableArrayList == null) {
                    adGroups = arrayOfNulls(0)
                } else {
                    adGroups = arrayOfNulls(parcelableArrayList.size)
                    for (i in 0 until parcelableArrayList.size) {
                        adGroups[i] = AdPlaybackState.AdGroup.CREATOR.fromBundle(parcelableArrayList[i]) as AdPlaybackState.AdGroup
                    }
                }
                val positionUs = bundle.getLong(AdPlaybackState.keyForField(2), 0L)
                val durationUs = bundle.getLong(AdPlaybackState.keyForField(3), -9223372036854775807L)
                // With no default given, a missing count reads as 0.
                val removedGroupCount = bundle.getInt(AdPlaybackState.keyForField(4))
                AdPlaybackState(null, adGroups, positionUs, durationUs, removedGroupCount)
            }
            else -> {
                val creator = TrackSelectionOverrides.TrackSelectionOverride.CREATOR
                val parcelableArrayList = bundle.getParcelableArrayList<Bundle>(Integer.toString(0, 36))
                // A missing list leaves the empty list, so the resulting overrides map is empty.
                var overrides = RegularImmutableList.EMPTY
                if (parcelableArrayList != null) {
                    overrides = BundleLists.fromBundleList(creator, parcelableArrayList)
                }
                // Overrides are keyed by their track group.
                val builder = ImmutableMap.Builder<Any, Any>(4)
                // Each override is stored under its trackGroup, in list order.
                for (i in 0 until overrides.count) {
                    val selectionOverride = overrides.get(i) as TrackSelectionOverrides.TrackSelectionOverride
                    builder.put(selectionOverride.trackGroup, selectionOverride)
                }
                TrackSelectionOverrides(builder.build())
            }
        }
    }

    // Selects which behaviour the shared methods run.
    @JvmField
    val mode: Int = mode
}
