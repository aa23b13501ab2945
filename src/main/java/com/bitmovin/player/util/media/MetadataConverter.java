package com.bitmovin.player.util.media;

import c.b.b.b.y1.b_2;
import c.b.b.b.y1.n.g_2;
import c.b.b.b.y1.n.i_2;
import c.b.b.b.y1.n.l;
import c.b.b.b.y1.n.m;
import c.b.b.b.y1.n.n;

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
import com.google.android.exoplayer2.source.hls.w.k;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataConverter {
	private static final i.c.b_2 logger = i.c.c_2.i(MetadataConverter.class);
	/**
	 * Each match is one attribute followed by a comma. The quoted form lets a value hold commas,
	 * e.g. A="x,y",B=2,C splits into A="x,y" and B=2, and splitAttributes appends C as the
	 * remainder.
	 */
	private static final Pattern attributePattern = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");


	/**
	 * One EventMessage per entry, in order, all sharing timeOffset.
	 */
	public static Metadata convertEventMessages(b_2 metadata, double timeOffset) {
		List rawMetadata = new ArrayList<>();
		for (int i = 0; i < metadata.e(); i++) {
			c.b.b.b.y1.k.a event = (c.b.b.b.y1.k.a)metadata.d(i);
			EventMessage eventMessage = new EventMessage(
					event.h,
					event.i,
					// an unset time is passed on as null
					event.j == -9223372036854775807L ? null : event.j,
					event.k,
					event.l);
			rawMetadata.add(eventMessage);
		}
		return new Metadata(rawMetadata, timeOffset);
	}

	/**
	 * The attribute string comes from metadata.a. The time comes from metadata.b in microseconds,
	 * so 2_500_000 becomes 2.5 seconds.
	 */
	public static Metadata convertScteMetadata(k metadata) {
		List rawMetadata = new ArrayList<>();
		// Attributes that fail to parse come back as null and are left out of the result.
		List<String> attributes = splitAttributes(metadata.a);
		for (String attribute : attributes) {
			ScteMessage message = parseScteMessage(attribute);
			if (message == null) continue;
			rawMetadata.add(message);
		}
		return new Metadata(rawMetadata, MediaUtils.microsToSeconds(metadata.b));
	}

	/**
	 * Frame types not listed here are logged and returned as null. Chapter and table-of-contents
	 * frames convert their sub-frames recursively, so those arrays may hold nulls too.
	 */
	private static Id3Frame convertId3Frame(i_2 exoPlayerFrame) {
		Id3Frame bitmovinFrame = null;
		if (exoPlayerFrame instanceof c.b.b.b.y1.n.b_2) {
			c.b.b.b.y1.n.b_2 apic = (c.b.b.b.y1.n.b_2) exoPlayerFrame;
			bitmovinFrame = new ApicFrame(apic.g, apic.h, apic.i, apic.j);
		} else if (exoPlayerFrame instanceof c.b.b.b.y1.n.c_2) {
			c.b.b.b.y1.n.c_2 binaryFrame = (c.b.b.b.y1.n.c_2) exoPlayerFrame;
			bitmovinFrame = new BinaryFrame(binaryFrame.f, binaryFrame.g);
		} else if (exoPlayerFrame instanceof c.b.b.b.y1.n.d_2) {
			c.b.b.b.y1.n.d_2 chapterFrame = (c.b.b.b.y1.n.d_2) exoPlayerFrame;
			Id3Frame[] subFrames = new Id3Frame[chapterFrame.c()];
			for (int i = 0; i < chapterFrame.c(); i++) {
				subFrames[i] = MetadataConverter.convertId3Frame(chapterFrame.a(i));
			}
			bitmovinFrame = new ChapterFrame(chapterFrame.g, chapterFrame.h, chapterFrame.i, chapterFrame.j, chapterFrame.k, subFrames);
		} else if (exoPlayerFrame instanceof c.b.b.b.y1.n.e_2) {
			c.b.b.b.y1.n.e_2 chapterTocFrame = (c.b.b.b.y1.n.e_2) exoPlayerFrame;
			Id3Frame[] subFrames = new Id3Frame[chapterTocFrame.c()];
			for (int i = 0; i < chapterTocFrame.c(); i++) {
				subFrames[i] = MetadataConverter.convertId3Frame(chapterTocFrame.a(i));
			}
			bitmovinFrame = new ChapterTocFrame(chapterTocFrame.g, chapterTocFrame.h, chapterTocFrame.i, chapterTocFrame.j, subFrames);
		} else if (exoPlayerFrame instanceof c.b.b.b.y1.n.f_2) {
			c.b.b.b.y1.n.f_2 commentFrame = (c.b.b.b.y1.n.f_2) exoPlayerFrame;
			bitmovinFrame = new CommentFrame(commentFrame.g, commentFrame.h, commentFrame.i);
		} else if (exoPlayerFrame instanceof g_2) {
			g_2 geobFrame = (g_2) exoPlayerFrame;
			bitmovinFrame = new GeobFrame(geobFrame.g, geobFrame.h, geobFrame.i, geobFrame.j);
		} else if (exoPlayerFrame instanceof l) {
			l privFrame = (l) exoPlayerFrame;
			bitmovinFrame = new PrivFrame(privFrame.g, privFrame.h);
		} else if (exoPlayerFrame instanceof m) {
			m textFrame = (m) exoPlayerFrame;
			bitmovinFrame = new TextInformationFrame(textFrame.f, textFrame.g, textFrame.h);
		} else if (exoPlayerFrame instanceof n) {
			n linkFrame = (n) exoPlayerFrame;
			bitmovinFrame = new UrlLinkFrame(linkFrame.f, linkFrame.g, linkFrame.h);
		} else {
			logger.c("exoPlayerFrame could not be converted to a bitmovinFrame");
		}
		return bitmovinFrame;
	}

	private static ScteMessage parseScteMessage(String attribute) {
		if (attribute == null) return null;
		// Only the text between the first and second '=' becomes the value. "K=" yields a null
		// value, because split drops trailing empty strings.
		String[] attributeParts = attribute.split("=");
		String key = attributeParts[0];
		String value = attributeParts.length > 1
				? MediaUtils.trimQuotes(attributeParts[1], '"') // if the value is quoted, remove the quotes
				: null;
		return new ScteMessage(key, value);
	}

	/**
	 * Unconvertible frames are added as null entries, so the list keeps one slot per input frame.
	 */
	public static Metadata convertId3Metadata(b_2 metadata, double timeOffset) {
		List rawMetadata = new ArrayList<>();
		for (int i = 0; i < metadata.e(); i++) {
			Id3Frame id3Frame = MetadataConverter.convertId3Frame((i_2) metadata.d(i));
			rawMetadata.add(id3Frame);
		}
		return new Metadata(rawMetadata, timeOffset);
	}

	private static List<String> splitAttributes(String attribute) {
		Matcher matcher = attributePattern.matcher(attribute);
		List<String> attributes = new ArrayList<>();
		int end = -1;
		while (matcher.find()) {
			end = matcher.end();
			String part = matcher.group(1);
			if (part == null) {
				part = matcher.group(2);
			}
			attributes.add(part);
		}
		if (end < 0) {
			return attributes;
		}
		attributes.add(attribute.substring(end));
		return attributes;
	}
}
