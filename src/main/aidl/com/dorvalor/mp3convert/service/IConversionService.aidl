package com.dorvalor.mp3convert.service;

/** Converts one media file to audio with ffmpeg; "test_broadcast" is sent when it ends. */
interface IConversionService {
    /**
     * Writes <outputFolder>/<input name without extension>.<format>. format: mp3, aac, wma, ac3,
     * wav or flac; mode: vbr or cbr; level: 0 low, 1 medium, 2 high.
     */
    void convert(String inputPath, String outputFolder, String format, String mode, int level);

    /** The last output written, or "try again" when the last conversion failed. */
    String getOutputPath();
}
