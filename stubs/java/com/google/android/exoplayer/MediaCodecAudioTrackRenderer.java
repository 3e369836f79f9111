/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

	public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector mediaCodecSelector) {
		super(source);
	}
}
