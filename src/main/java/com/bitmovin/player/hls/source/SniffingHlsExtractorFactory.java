/*
 * An HLS extractor factory that can replace the stock extractor choice with its own sniffing pass,
 * then adds configured flags to fragmented MP4 extractors. createExtractor picks sniffExtractor or
 * the superclass selection according to useCustomSniffing. Both paths yield a
 * BundledHlsMediaChunkExtractor, and its extractor is rebuilt through ExtractorFlagsKt when it is
 * a FragmentedMp4Extractor. sniffExtractor orders candidate file types from hints in the format,
 * the response headers and the URI, followed by DEFAULT_EXTRACTOR_ORDER. It tries each candidate
 * on the input and falls back to a preferred type when none matches.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.FileTypes;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;

import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SniffingHlsExtractorFactory extends DefaultHlsExtractorFactory {
    /**
     * These flags are OR-ed into every fragmented MP4 extractor returned by createExtractor; a
     * value of 0 leaves those extractors unchanged.
     */
    private final int flags;
    /**
     * When true, createExtractor uses sniffExtractor instead of the superclass selection.
     */
    private final boolean useCustomSniffing;

    public SniffingHlsExtractorFactory(
        int flags,
        boolean useCustomSniffing
    ) {
        super();
        this.flags = flags;
        this.useCustomSniffing = useCustomSniffing;
    }

    private void addExtractorFileType(List<Integer> fileTypes, int fileType) {
        DefaultHlsExtractorFactory.addFileTypeIfValidAndNotPresent(fileType, fileTypes);
    }

    public final BundledHlsMediaChunkExtractor sniffExtractor(
        Uri uri,
        Format format,
        List<Format> muxedCaptionFormats,
        TimestampAdjuster timestampAdjuster,
        Map<String, ? extends List<String>> responseHeaders,
        ExtractorInput extractorInput
    ) throws java.io.IOException {
        // These are three independent hints, and the code below treats -1 as meaning a hint gave
        // no file type.
        int formatFileType = FileTypes.inferFileTypeFromMimeType(format.sampleMimeType);
        int responseHeaderFileType = FileTypes.inferFileTypeFromResponseHeaders((Map) responseHeaders);
        int uriFileType = FileTypes.inferFileTypeFromUri(uri);

        // The candidate order is the format hint, then the header hint, then the URI hint, then
        // the default order, so hinted types are sniffed first.
        List<Integer> fileTypes = new ArrayList();
        addExtractorFileType(fileTypes, formatFileType);
        addExtractorFileType(fileTypes, responseHeaderFileType);
        addExtractorFileType(fileTypes, uriFileType);

        for (int fileType: DEFAULT_EXTRACTOR_ORDER) {
            addExtractorFileType(fileTypes, fileType);
        }
        List<Integer> fileTypeOrder = CollectionsKt.toList(fileTypes);

        // Determine the extractor that is used when no extractor sniffs the input:
        // the file type inferred from the format, the URI or the response headers,
        // in that order, or else a default file type.
        Integer preferredFileType = formatFileType != -1 ? formatFileType : uriFileType;
        // The fallback uses a different order from the candidates. For example, if the format and
        // URI give -1 and the headers give 8, the preferred type is 8; if all three give -1, it is
        // the default type 11.
        if (preferredFileType == -1) {
            preferredFileType = responseHeaderFileType != -1 ? responseHeaderFileType : 11;
        }
        // A preferred type that never became a candidate is replaced by 11, so the fallback is
        // sought among the candidates of type 11.
        if (!fileTypeOrder.contains(preferredFileType)) {
            preferredFileType = 11;
        }
        Extractor fallbackExtractor = null;

        // Rewinds the peek position before the first candidate, so sniffing starts at the
        // beginning of the input.
        extractorInput.resetPeekPosition();
        for (Iterator iterator = CollectionsKt.asSequence(fileTypeOrder).iterator(); iterator.hasNext();) {
            int fileType = ((Number) iterator.next()).intValue();
            // createExtractorByFileType must return an extractor for every candidate type, and
            // checkNotNull throws on a null result.
            Extractor extractor = Assertions.checkNotNull(
                createExtractorByFileType(
                    fileType,
                    format,
                    muxedCaptionFormats,
                    timestampAdjuster
                )
            );

            // The first candidate that recognises the input wins and ends the loop, so later
            // candidates are never created. If the preferred candidate fails to sniff, it is kept
            // as the fallback.
            if (DefaultHlsExtractorFactory.sniffQuietly(extractor, extractorInput)) {
                return new BundledHlsMediaChunkExtractor(extractor, format, timestampAdjuster);
            } else {
                if (fileType == preferredFileType) {
                    fallbackExtractor = extractor;
                }
            }
        }

        // This point is reached only when no candidate recognised the input. checkNotNull throws
        // if the preferred type was never among the candidates tried.
        return new BundledHlsMediaChunkExtractor(
            Assertions.checkNotNull(fallbackExtractor),
            format,
            timestampAdjuster
        );
    }

    @Override
    public BundledHlsMediaChunkExtractor createExtractor(
        Uri uri,
        Format format,
        List<Format> muxedCaptionFormats,
        TimestampAdjuster timestampAdjuster,
        Map<String, List<String>> responseHeaders,
        ExtractorInput extractorInput
    ) throws java.io.IOException {
        BundledHlsMediaChunkExtractor chunkExtractorTuple;
        if (useCustomSniffing) {
            chunkExtractorTuple = this.sniffExtractor(
                uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                extractorInput
            );
        } else {
            chunkExtractorTuple = super.createExtractor(
                uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                extractorInput
            );
        }

        Extractor chunkExtractor = chunkExtractorTuple.extractor;

        // Only fragmented MP4 extractors are rebuilt with this.flags, and the bundle's playlist
        // format and timestamp adjuster are kept. Every other extractor is returned in its
        // original bundle.
        if (chunkExtractor instanceof FragmentedMp4Extractor)
            return new BundledHlsMediaChunkExtractor(
                    ExtractorFlagsKt.withExtractorFlags((FragmentedMp4Extractor) chunkExtractor, this.flags),
                    chunkExtractorTuple.masterPlaylistFormat,
                    chunkExtractorTuple.timestampAdjuster
                );

        return chunkExtractorTuple;
    }
}
