/*
 * Replacement for ExoPlayer r1 (not served by any registry), called members only: the playing is
 * handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/** MediaPlayer plays the stream whole, so this renderer only carries the source. */
public class MediaCodecVideoTrackRenderer extends TrackRenderer {

	public MediaCodecVideoTrackRenderer(Context context, ExtractorSampleSource source,
			MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
		super(source);
	}
}
