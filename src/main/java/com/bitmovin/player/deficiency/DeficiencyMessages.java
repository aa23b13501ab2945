/*
 * Turns an error or warning code into user-facing text. It looks up the code's numeric value in
 * one of two fixed tables of Android string resources, then fills in positional placeholders.
 * resolveMessage picks the table by whether the code is an ErrorCode or a WarningCode, then passes
 * the resource id and the replacements to formatMessage, which loads the string through the given
 * Context. Both tables are built once when the class loads and are only read afterwards, and the
 * single instance is shared through INSTANCE.
 */
package com.bitmovin.player.deficiency;

import android.content.Context;

import com.bitmovin.player.R;
import com.bitmovin.player.api.deficiency.DeficiencyCode;
import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.OfflineErrorCode;
import com.bitmovin.player.api.deficiency.OfflineWarningCode;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.PlayerWarningCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.deficiency.WarningCode;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Map;

public final class DeficiencyMessages {
    public static final DeficiencyMessages INSTANCE = new DeficiencyMessages();
    /**
     * Entries are keyed by the code's integer value rather than by the code object. Because the
     * table is chosen by error or warning kind before the lookup, an error and a warning with the
     * same value never clash.
     */
    private static final Map<Integer, Integer> ERROR_MESSAGE_IDS = MapsKt.mapOf(TuplesKt.to(PlayerErrorCode.General.getValue(), R.string.player_general_error), TuplesKt.to(PlayerErrorCode.LicenseKeyNotFound.getValue(), R.string.license_key_not_found), TuplesKt.to(PlayerErrorCode.LicenseAuthenticationFailed.getValue(), R.string.license_authentication_failed), TuplesKt.to(SourceErrorCode.General.getValue(), R.string.source_general_error), TuplesKt.to(SourceErrorCode.DrmGeneral.getValue(), R.string.drm_general), TuplesKt.to(SourceErrorCode.DrmUnsupported.getValue(), R.string.drm_unsupported), TuplesKt.to(SourceErrorCode.DrmRequestFailed.getValue(), R.string.drm_request_failed), TuplesKt.to(SourceErrorCode.DrmKeyExpired.getValue(), R.string.drm_key_expired), TuplesKt.to(OfflineErrorCode.General.getValue(), R.string.offline_general_error), TuplesKt.to(OfflineErrorCode.DownloadFailed.getValue(), R.string.offline_download_failed), TuplesKt.to(OfflineErrorCode.InsufficientStorage.getValue(), R.string.offline_insufficient_storage), TuplesKt.to(OfflineErrorCode.FileAccessDenied.getValue(), R.string.file_access_denied), TuplesKt.to(OfflineErrorCode.FolderLocked.getValue(), R.string.folder_locked), TuplesKt.to(OfflineErrorCode.DeadLock.getValue(), R.string.dead_lock), TuplesKt.to(OfflineErrorCode.NoOptionsAvailable.getValue(), R.string.no_options_available));
    /**
     * A warning whose value has no entry here resolves to an empty string, not an exception.
     */
    private static final Map<Integer, Integer> WARNING_MESSAGE_IDS = MapsKt.mapOf(TuplesKt.to(PlayerWarningCode.General.getValue(), R.string.player_general_warning), TuplesKt.to(SourceWarningCode.UnsupportedCodecOrFormat.getValue(), R.string.unsupported_codec_or_format), TuplesKt.to(SourceWarningCode.ThumbnailLoadingFailed.getValue(), R.string.thumbnail_loading_failed), TuplesKt.to(SourceWarningCode.ThumbnailParsingFailed.getValue(), R.string.thumbnail_parsing_failed), TuplesKt.to(SourceWarningCode.SubtitleLoadingFailed.getValue(), R.string.subtitle_parsing_failed), TuplesKt.to(SourceWarningCode.SubtitleParsingFailed.getValue(), R.string.subtitle_parsing_failed), TuplesKt.to(SourceWarningCode.DrmSecurityLevelEnforcementFailed.getValue(), R.string.drm_security_level_enforcement_failed), TuplesKt.to(OfflineWarningCode.General.getValue(), R.string.offline_general_warning));

    private DeficiencyMessages() {
    }

    // Replaces each "{{index}}" placeholder in the resource string with the replacement at that index.
    private final String formatMessage(Context context, int id, List<String> replacements) {
        // Placeholders are replaced in list order, so with replacements ["a", "b"] the text "{{0}}
        // then {{1}}" becomes "a then b". A placeholder with no matching replacement stays in the
        // text, and extra replacements are ignored. A replacement that itself contains a later
        // placeholder, such as "{{1}}", is substituted again on the next pass.
        String message = context.getString(id);
        int index = 0;
        for (Object replacement : replacements) {
            int index2 = index + 1;
            // Stops the int counter from wrapping negative when the list has more than
            // Integer.MAX_VALUE elements; the call throws instead.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Replaces every occurrence literally and case-sensitively, since the false argument
            // turns off ignoreCase.
            message = StringsKt.replace(message, "{{" + index + "}}", (String) replacement, false);
            index = index2;
        }
        return message;
    }

    public final String resolveMessage(Context context, DeficiencyCode deficiencyCode, String... replacements) {
        Integer num;
        if (deficiencyCode instanceof ErrorCode) {
            num = ERROR_MESSAGE_IDS.get(deficiencyCode.getValue());
        } else if (deficiencyCode instanceof WarningCode) {
            num = WARNING_MESSAGE_IDS.get(deficiencyCode.getValue());
        } else {
            num = null;
        }
        // A code that is neither an ErrorCode nor a WarningCode, or has no table entry, yields the
        // empty string without touching the Context.
        return num == null ? "" : formatMessage(context, num.intValue(), ArraysKt.asList(replacements));
    }
}
