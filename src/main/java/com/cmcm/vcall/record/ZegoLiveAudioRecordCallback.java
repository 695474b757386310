/*
 * Copies each PCM buffer from the room into the owner's one reusable audio frame, stamps it with
 * the current time and passes it to the audio sampler. Buffers that arrive while the owner is not
 * working are dropped.
 */
package com.cmcm.vcall.record;

import com.ralviria.recordlib.service.model.base.Frame;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;

final class ZegoLiveAudioRecordCallback
  implements IZegoAudioRecordCallback2
{
  final ZegoLive owner;
  
  ZegoLiveAudioRecordCallback(ZegoLive owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onAudioRecordCallback(byte[] data, int sampleRate, int channelCount, int bitDepth, int type)
  {
    if (!owner.isWorking()) {
      return;
    }
    owner.audioPcmFrame.sampleRate(sampleRate);
    owner.audioPcmFrame.channelCount(channelCount);
    owner.audioPcmFrame.bitsPerSample(bitDepth);
    // realloc sizes the shared buffer to this callback's length before the copy. dataSize then
    // marks how many bytes are valid.
    owner.audioPcmFrame.realloc(data.length);
    System.arraycopy(data, 0, owner.audioPcmFrame.data(), 0, data.length);
    owner.audioPcmFrame.dataSize(data.length);
    owner.audioPcmFrame.timeStamp(Frame.currentTimeStampNanos());
    owner.audioSampler.onNewFrame(owner.audioPcmFrame);
  }
}
