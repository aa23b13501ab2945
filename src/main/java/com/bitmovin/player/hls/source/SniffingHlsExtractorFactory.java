package com.bitmovin.player.hls.source;

import android.net.Uri;

import c.b.b.b.d2.d_2;
import c.b.b.b.d2.i0;
import c.b.b.b.d2.m;
import c.b.b.b.m0;
import c.b.b.b.w1.h0.i_2;
import c.b.b.b.w1.j;
import c.b.b.b.w1.k;

import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.e_2;

import e.t.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extractor factory that can replace the default extractor choice with its own sniffing order, and
 * that applies the configured flags whenever the chosen extractor is an i_2.
 */
public final class SniffingHlsExtractorFactory extends DefaultHlsExtractorFactory {
    private final int flags;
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
        DefaultHlsExtractorFactory.addFileTypeIfNotPresent(fileType, fileTypes);
    }

    public final e_2 sniffExtractor(
        Uri uri,
        m0 format,
        List<m0> muxedCaptionFormats,
        i0 timestampAdjuster,
        Map<String, ? extends List<String>> responseHeaders,
        k extractorInput
    ) {
        int formatFileType = m.a(format.q);
        int responseHeaderFileType = m.b((Map) responseHeaders);
        int uriFileType = m.c(uri);

        // Candidates in try order: the types inferred from format, response headers and URI, then
        // the default order; a type already present is not added again, so each is tried once.
        List<Integer> fileTypes = new ArrayList();
        addExtractorFileType(fileTypes, formatFileType);
        addExtractorFileType(fileTypes, responseHeaderFileType);
        addExtractorFileType(fileTypes, uriFileType);

        for (int fileType: DEFAULT_EXTRACTOR_ORDER) {
            addExtractorFileType(fileTypes, fileType);
        }
        List<Integer> fileTypeOrder = l.U(fileTypes);

        // Determine the extractor that is used when no extractor sniffs the input:
        // the file type inferred from the format, the URI or the response headers,
        // in that order, or else a default file type.
        Integer preferredFileType = formatFileType != -1 ? formatFileType : uriFileType;
        // A value of -1 means no type could be inferred. For example, format -1, URI -1 and
        // headers 7 give 7; if all three are -1, type 11 is used.
        if (preferredFileType == -1) {
            preferredFileType = responseHeaderFileType != -1 ? responseHeaderFileType : 11;
        }
        j fallbackExtractor = null;

        extractorInput.i();
        for (Iterator iterator = l.u(fileTypeOrder).iterator(); iterator.hasNext();) {
            int fileType = ((Number) iterator.next()).intValue();
            j extractor = d_2.e(
                createExtractorByFileType(
                    fileType,
                    format,
                    muxedCaptionFormats,
                    timestampAdjuster
                )
            );

            // The first extractor whose sniff succeeds is returned, and later candidates are never
            // created.
            if (DefaultHlsExtractorFactory.sniffQuietly(extractor, extractorInput)) {
                return new e_2(extractor, format, timestampAdjuster);
            } else {
                // Only the extractor for the preferred type is kept; fallbackExtractor stays null
                // if no tried type equals it.
                if (fileType == preferredFileType) {
                    fallbackExtractor = extractor;
                }
            }
        }

        return new e_2(
            d_2.e(fallbackExtractor),
            format,
            timestampAdjuster
        );
    }

    @Override
    public e_2 createExtractor(
        Uri uri,
        m0 format,
        List<m0> muxedCaptionFormats,
        i0 timestampAdjuster,
        Map<String, ? extends List<String>> responseHeaders,
        k extractorInput
    ) {
        e_2 chunkExtractorTuple;
        // The flags below are applied on both paths, so only the choice of extractor depends on
        // this setting.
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

        j chunkExtractor = chunkExtractorTuple.b;

        // Only i_2 extractors are rebuilt with the flags; any other result is returned unchanged.
        if (chunkExtractor instanceof i_2)
            return new e_2(
                    ExtractorFlagsKt.withExtractorFlags((i_2) chunkExtractor, this.flags),
                    chunkExtractorTuple.c_4,
                    chunkExtractorTuple.d
                );

        return chunkExtractorTuple;
    }
}
