package com.dranoto.uhd2hd;

/**Callback interface for the Transcoder*/

public interface ITranscoderListener {

    /**
     * This function is invoked when the Transcoder is ready to process
     * @param isUhd flag reported by the Transcoder when it becomes ready
     * */
	public void transcoderReady(boolean isUhd);

    /**
     * This function is invoked when there is an error during Transcoding process
     * @param errCode Transcoding error code
     * */
	public void transcodingFailed(ETranscoderErrors errCode);

    /**This function is invoked when Transcoding is completed successfully*/
	public void transcodingSucess();

    /**
     * This function is invoked periodically during Progress Update
     * @param progress current transcoding progress
     * */
	public void transcoderProgressUpdated(double progress);
}
