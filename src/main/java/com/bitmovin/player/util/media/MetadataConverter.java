/*
 * Converts ExoPlayer metadata into the player API's Metadata, which pairs a list of entries with a
 * time offset in seconds. Event messages and ID3 frames are mapped field by field, and chapter
 * frames convert their sub-frames recursively. convertScteMetadata splits the string in metadata.a
 * with splitAttributes and turns each part into a ScteMessage through parseScteMessage. It builds
 * the offset from metadata.b with microsToSeconds. The ExoPlayer converters cast every entry
 * without checking, so each Metadata must hold only the entry type its method expects, or a
 * ClassCastException is thrown.
 */
package com.bitmovin.player.util.media;

import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.api.metadata.emsg.EventMessage;
import com.bitmovin.player.api.metadata.id3.ApicFrame;
import com.bitmovin.player.api.metadata.id3.BinaryFrame;
import com.bitmovin.player.api.metadata.id3.ChapterFrame;
import com.bitmovin.player.api.metadata.id3.ChapterTocFrame;
import com.bitmovin.player.api.metadata.id3.CommentFrame;
import com.bitmovin.player.api.metadata.id3.GeobFrame;
import com.bitmovin.player.api.metadata.id3.Id3Frame;
import com.bitmovin.player.api.metadata.id3.PrivFrame;
import com.bitmovin.player.api.metadata.id3.TextInformationFrame;
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame;
import com.bitmovin.player.api.metadata.scte.ScteMessage;
import com.bitmovin.player.metadata2.k;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataConverter {
	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MetadataConverter.class);
	/**
	 * Each match is one attribute followed by a comma, or a quoted attribute ending the string.
	 * The quoted form lets a value hold commas,
	 * e.g. A="x,y",B=2,C splits into A="x,y" and B=2, and splitAttributes appends C as the
	 * remainder.
	 */
	private static final Pattern attributePattern = Pattern.compile("([^,]*=\"[^\"]*\")(?:,|$)|([^,]*),");


	/**
	 * Every entry must be an ExoPlayer EventMessage. The id and message data are passed on
	 * unchanged, and timeOffset is stored as given.
	 */
	public static Metadata convertEventMessages(com.google.android.exoplayer2.metadata.Metadata metadata, double timeOffset) {
		List rawMetadata = new ArrayList<>();
		for (int i = 0; i < metadata.length(); i++) {
			com.google.android.exoplayer2.metadata.emsg.EventMessage event = (com.google.android.exoplayer2.metadata.emsg.EventMessage)metadata.get(i);
			EventMessage eventMessage = new EventMessage(
					event.schemeIdUri,
					event.value,
					// an unset time is passed on as null
					event.durationMs == -9223372036854775807L ? null : event.durationMs,
					event.id,
					event.messageData);
			rawMetadata.add(eventMessage);
		}
		return new Metadata(rawMetadata, timeOffset);
	}

	/**
	 * An empty string still yields one ScteMessage with an empty key and a null value, because
	 * splitAttributes returns the empty remainder as a part.
	 */
	public static Metadata convertScteMetadata(k metadata) {
		List rawMetadata = new ArrayList<>();
		List<String> attributes = splitAttributes(metadata.a);
		for (String attribute : attributes) {
			ScteMessage message = parseScteMessage(attribute);
			// parseScteMessage returns null only for a null part, and splitAttributes never
			// produces one, so this check only keeps nulls out of the list.
			if (message == null) continue;
			rawMetadata.add(message);
		}
		return new Metadata(rawMetadata, MediaUtils.microsToSeconds(metadata.b));
	}

	/**
	 * Tests the ExoPlayer frame types in turn and copies the fields of the first match into the
	 * matching API frame. An unlisted type is logged and gives null. convertId3Metadata still adds
	 * that null to its list, and a chapter frame keeps it as a null sub-frame.
	 */
	private static Id3Frame convertId3Frame(com.google.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
		Id3Frame bitmovinFrame = null;
		if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ApicFrame) {
			com.google.android.exoplayer2.metadata.id3.ApicFrame apic = (com.google.android.exoplayer2.metadata.id3.ApicFrame) exoPlayerFrame;
			bitmovinFrame = new ApicFrame(apic.mimeType, apic.description, apic.pictureType, apic.pictureData);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.BinaryFrame) {
			com.google.android.exoplayer2.metadata.id3.BinaryFrame binaryFrame = (com.google.android.exoplayer2.metadata.id3.BinaryFrame) exoPlayerFrame;
			bitmovinFrame = new BinaryFrame(binaryFrame.id, binaryFrame.data);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterFrame) {
			com.google.android.exoplayer2.metadata.id3.ChapterFrame chapterFrame = (com.google.android.exoplayer2.metadata.id3.ChapterFrame) exoPlayerFrame;
			// The sub-frame array has the same length and order as the source, and each entry
			// comes from a recursive call, so chapters nested to any depth are converted.
			Id3Frame[] subFrames = new Id3Frame[chapterFrame.getSubFrameCount()];
			for (int i = 0; i < chapterFrame.getSubFrameCount(); i++) {
				subFrames[i] = MetadataConverter.convertId3Frame(chapterFrame.getSubFrame(i));
			}
			bitmovinFrame = new ChapterFrame(chapterFrame.chapterId, chapterFrame.startTimeMs, chapterFrame.endTimeMs, chapterFrame.startOffset, chapterFrame.endOffset, subFrames);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) {
			com.google.android.exoplayer2.metadata.id3.ChapterTocFrame chapterTocFrame = (com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) exoPlayerFrame;
			Id3Frame[] subFrames = new Id3Frame[chapterTocFrame.getSubFrameCount()];
			for (int i = 0; i < chapterTocFrame.getSubFrameCount(); i++) {
				subFrames[i] = MetadataConverter.convertId3Frame(chapterTocFrame.getSubFrame(i));
			}
			bitmovinFrame = new ChapterTocFrame(chapterTocFrame.elementId, chapterTocFrame.isRoot, chapterTocFrame.isOrdered, chapterTocFrame.children, subFrames);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.CommentFrame) {
			com.google.android.exoplayer2.metadata.id3.CommentFrame commentFrame = (com.google.android.exoplayer2.metadata.id3.CommentFrame) exoPlayerFrame;
			bitmovinFrame = new CommentFrame(commentFrame.language, commentFrame.description, commentFrame.text);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.GeobFrame) {
			com.google.android.exoplayer2.metadata.id3.GeobFrame geobFrame = (com.google.android.exoplayer2.metadata.id3.GeobFrame) exoPlayerFrame;
			bitmovinFrame = new GeobFrame(geobFrame.mimeType, geobFrame.filename, geobFrame.description, geobFrame.data);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.PrivFrame) {
			com.google.android.exoplayer2.metadata.id3.PrivFrame privFrame = (com.google.android.exoplayer2.metadata.id3.PrivFrame) exoPlayerFrame;
			bitmovinFrame = new PrivFrame(privFrame.owner, privFrame.privateData);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.TextInformationFrame) {
			com.google.android.exoplayer2.metadata.id3.TextInformationFrame textFrame = (com.google.android.exoplayer2.metadata.id3.TextInformationFrame) exoPlayerFrame;
			bitmovinFrame = new TextInformationFrame(textFrame.id, textFrame.description, textFrame.value);
		} else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) {
			com.google.android.exoplayer2.metadata.id3.UrlLinkFrame linkFrame = (com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) exoPlayerFrame;
			bitmovinFrame = new UrlLinkFrame(linkFrame.id, linkFrame.description, linkFrame.url);
		} else {
			logger.error("exoPlayerFrame could not be converted to a bitmovinFrame");
		}
		return bitmovinFrame;
	}

	private static ScteMessage parseScteMessage(String attribute) {
		if (attribute == null) return null;
		// Everything after the first '=' becomes the value. "K=" yields a null
		// value, because split drops trailing empty strings.
		String[] attributeParts = attribute.split("=");
		String key = attributeParts[0];
		// Example: A="x,y" splits into A and "x,y". The value is read from the original text after
		// the key and its '=', and trimQuotes then strips the quotes to give x,y.
		String value = attributeParts.length > 1
				? MediaUtils.trimQuotes(attribute.substring(key.length() + 1), '"') // if the value is quoted, remove the quotes
				: null;
		return new ScteMessage(key, value);
	}

	/**
	 * Every entry must be an ExoPlayer Id3Frame. The converted frames keep the source order.
	 */
	public static Metadata convertId3Metadata(com.google.android.exoplayer2.metadata.Metadata metadata, double timeOffset) {
		List rawMetadata = new ArrayList<>();
		for (int i = 0; i < metadata.length(); i++) {
			Id3Frame id3Frame = MetadataConverter.convertId3Frame((com.google.android.exoplayer2.metadata.id3.Id3Frame) metadata.get(i));
			rawMetadata.add(id3Frame);
		}
		return new Metadata(rawMetadata, timeOffset);
	}

	/**
	 * Each find continues from where the previous match ended. end keeps the offset just after the
	 * last match, or 0 if nothing matched.
	 */
	private static List<String> splitAttributes(String attribute) {
		Matcher matcher = attributePattern.matcher(attribute);
		List<String> attributes = new ArrayList<>();
		int end = 0;
		while (matcher.find()) {
			end = matcher.end();
			String part = matcher.group(1);
			if (part == null) {
				part = matcher.group(2);
			}
			attributes.add(part);
		}
		// A quoted attribute that ends the string leaves no remainder.
		if (end < attribute.length() || !attribute.endsWith("\"")) {
			attributes.add(attribute.substring(end));
		}
		return attributes;
	}
}
