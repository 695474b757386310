package com.ralviria.recordlib.service.data;

/**
 * The statistics of a recorder's stream sender, as KsyRecord.getSenderStatData hands them out; a
 * recorder without its own sender (the call's BeamClient, whose engine sends) has none.
 */
public class SenderStatData {
}
