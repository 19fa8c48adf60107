/*
 * A callback pair reporting whether a downloadable version was found, with its description.
 */
package com.calvotor.dragonparade;

public interface CheckResultInterface {
    /** ダウンロード可能なバージョン情報を見つけた */
    void versionDownloadableFound(final String desc);

    /** ダウンロード可能なバージョン情報が無い */
    void versionDownloadableNotFound();
}
