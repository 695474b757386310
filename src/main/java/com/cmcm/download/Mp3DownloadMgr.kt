/*
 * Keeps two fixed bundles of sound files on local storage. Each sound belongs to one of two zip
 * archives. Each archive is downloaded from a fixed remote path and unpacked into the directory
 * that DownloadUtil returns for the zip's URL under type "mp3Src". Whether each zip is done is
 * kept in a persisted flag. downloadAllZipIfNeed skips zips whose flag is set and passes the rest
 * to downloadZipIfNeed. That method checks the disk again and either sets the flag or clears it
 * and starts a download; the download's observer sets the flag once the request is ready. Any
 * unknown zip or sound name throws an Exception.
 */
package com.cmcm.download

import com.cm.common.download.DownloadInfo
import com.cm.common.download.DownloadObserver
import com.cm.common.download.DownloadRequest
import com.cm.common.download.DownloadUtil
import com.cmcm.http.check.HostDefine
import com.cmcm.kotlin.tools.BasePreference
import java.io.File

object Mp3DownloadMgr : BasePreference("mp3_download"){

    /**
     * Persisted through bind under the zip's name with default false, and written only by
     * setTriviaZipDownloaded.
     */
    private var triviaPref by bind("trivia_mp3.zip", false)
    private var eatGamePref by bind("eat_game_mp3.zip", false)

    /**
     * Each array does two jobs: getZipNameForSound uses it to find a sound's zip, and
     * hasZipSoundsExist uses it to check that a zip is fully unpacked.
     */
    private val triviaSounds = arrayOf(
        "curttent10.mp3", "current150.mp3",
        "trivia_end_nobody.mp3", "trivia_end_success.mp3",
        "trivia_question_ask.mp3", "trivia_question_end.mp3", "trivia_question_watch.mp3",
        "trivia_question_right.mp3", "trivia_question_wrong.mp3"
    )

    private val eatGameSounds = arrayOf(
        "count_down.mp3",
        "eat_noise_1.mp3", "eat_noise_2.mp3", "hiccup.mp3",
        "uplive.mp3"
    )

    fun getTriviaSounds() = triviaSounds
    fun getEatGameSounds() = eatGameSounds

    /**
     * Only builds and registers the path; the returned file may not exist yet if the zip has not
     * finished downloading.
     */
    fun getSoundFile(sound: String):File{

        val soundFile = File(getZipDirectory(sound), sound)
        DownloadUtil.getInstance().registerFilePath(getZipDownloadUrl(getZipNameForSound(sound)), "mp3Src", soundFile.absolutePath)
        return soundFile
    }

    /**
     * Returns true only if every listed file exists, so a zip that is only partly unpacked counts
     * as missing.
     */
    fun hasZipSoundsExist(zip: String):Boolean{

        val sounds = when(zip){
            "trivia_mp3.zip" -> triviaSounds
            "eat_game_mp3.zip" -> eatGameSounds
            else -> throw Exception("hasZipSoundsExist: invalid zip $zip")
        }

        for (sound in sounds) {

            val file = File(getZipDirectory(sound),sound)

            if(!file.exists()){

                return false
            }
        }

        return true
    }

    fun downloadAllZipIfNeed(){

        val zipNames = arrayOf("trivia_mp3.zip", "eat_game_mp3.zip")

        for (zipName in zipNames) {

            // A true flag skips the zip without looking at the disk, so files removed later are
            // not fetched again by this loop.
            val downloaded = when(zipName){
                "trivia_mp3.zip" -> triviaPref
                "eat_game_mp3.zip" -> eatGamePref
                else -> throw Exception("zipDownloadStatus: invalid zip $zipName")
            }
            if(downloaded){

                "downloadAllZipIfNeed zipDownloadStatus $zipName"
            }else{

                downloadZipIfNeed(zipName)
            }
        }
    }

    fun downloadZipIfNeed(zip: String){

        "downloadZipIfNeed $zip"
        // The files on disk decide the outcome, and the flag is overwritten to match them.
        if(hasZipSoundsExist(zip)){

            setZipDownloadStatus(zip, true)
        }else{

            // The flag stays false unless the observer later sees the request as ready.
            setZipDownloadStatus(zip, false)

            // zip文件下载地址
            val downloadUrl = getZipDownloadUrl(zip)

            // The zip is unpacked and then deleted, so only the extracted mp3 files remain.
            val info = DownloadInfo.Builder(downloadUrl)
                .setType("mp3Src")
                .setUnzip(true)
                .setDelZip(true)
                .resetPriority()
                .build()
            // The observer keeps the zip name so its callback knows which flag to set.
            val observer = ZipDownloadObserver(zip)
            DownloadUtil.getInstance()
            DownloadUtil.startDownload(info, observer)
        }
    }

    private fun getZipNameForSound(sound: String):String{

        when{
            // Trivia is checked first, so a name listed in both arrays would resolve to the trivia
            // zip.
            triviaSounds.contains(sound) -> return  "trivia_mp3.zip"
            eatGameSounds.contains(sound) -> return "eat_game_mp3.zip"
            else -> throw Exception("soundZip: invalid sound $sound")
        }
    }

    private fun setZipDownloaded(zipName: String) = Mp3DownloadMgr.setZipDownloadStatus(zipName, true)
    private fun setZipDownloadStatus(zipName: String, status: Boolean){
        when(zipName){
            "trivia_mp3.zip" -> setTriviaZipDownloaded(status)
            "eat_game_mp3.zip" -> setEatGameZipDownloaded(status)
            else -> throw Exception("setZipDownloadStatus: invalid zip $zipName")
        }
    }

    /**
     * This URL also keys getZipDirectory, so changing it changes where the sound files are looked
     * for.
     */
    private fun getZipDownloadUrl(zipName: String):String{

        val directoryId = when(zipName){
            "trivia_mp3.zip" -> "33"
            "eat_game_mp3.zip" -> "78"
            else -> throw Exception("downloadUrl: invalid zip $zipName")
        }
        return "${HostDefine.resolveHost("http://media.example")}/static/res/fixed/$directoryId/$zipName"
    }

    /**
     * The directory comes from DownloadUtil for the sound's zip URL and type "mp3Src", the same
     * pair that getSoundFile registers.
     */
    private fun getZipDirectory(sound:String) = DownloadUtil.getInstance().getFileDir(getZipDownloadUrl(getZipNameForSound(sound)),"mp3Src")

    private fun setTriviaZipDownloaded(status: Boolean){

        triviaPref = status
    }
    private fun setEatGameZipDownloaded(status: Boolean){

        eatGamePref = status
    }

    /** Marks the zip downloaded once it is fetched and unpacked. */
    private class ZipDownloadObserver(private val zipName: String) : DownloadObserver {
        /**
         * Only a ready request sets the flag; any other result leaves it false, so the next
         * downloadAllZipIfNeed tries again.
         */
        override fun onDownloadResult(request: DownloadRequest) {
            if (request.isDownloadReady) {
                setZipDownloaded(zipName)
            }
        }
    }
}
