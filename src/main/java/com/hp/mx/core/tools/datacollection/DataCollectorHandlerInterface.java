package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.taskmanager.MxRunnableTask;

import java.util.List;

/**
 * A data collector handler: named by the HANDLER of a polled item (DCPolledItems), created by
 * HandlerFactory, it parses the values the SNMP and DMI data collectors retrieve for the item
 * and writes them to the device's data (current, historical and CIM tables).
 * GenericDataCollectorHandler is the default implementation.
 */
public interface DataCollectorHandlerInterface
{
    /** Parses a value retrieved over DMI. */
    public PolledDataResponse parseRetrievedDMIData(DmiResponseAttr dmiAttr, DCPolledItems dcObject);

    /** Parses a value retrieved over SNMP. */
    public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject);

    /** Told when the item could not be retrieved (errorVal) over the protocol. */
    public void setRetrievedDataError(int errorVal, int protoType, DCPolledItems dcObject,
                                      List optStorage, MxRunnableTask myTask);

    /** Writes a parsed value as the device's current data. */
    public boolean writeData(MxNode device, int DeviceKey, PolledDataResponse parsedResponse,
                             DCPolledItems dcObject, List optStorage, MxRunnableTask myTask);

    /** Writes a parsed value as historical data, without overwriting earlier values. */
    public boolean writeHistoricalData(int DeviceKey, PolledDataResponse parsedResponse,
                                       DCPolledItems dcObject, List optStorage, MxRunnableTask myTask);

    /** Writes a parsed value to the CIM tables for the node and snapshot. */
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
                                PolledDataResponse parsedResponse, DCPolledItems dcObject,
                                List optStorage, MxRunnableTask myTask, List myKeys);

    /** Marks the device's data of the item before the item's table is collected again. */
    public void markDeviceDataForClean(int DeviceKey, DCPolledItems dcObject,
                                       List optStorage, MxRunnableTask myTask);

    /** Removes the marked data that the collection did not write again. */
    public void cleanMarkedDeviceData(int DeviceKey, DCPolledItems dcObject,
                                      List optStorage, MxRunnableTask myTask);

    /** Removes the handler's data of a deleted device. */
    public void cleanDeviceData(int DeviceKey);
}
