package m2m.smartcon3.device;

/**
 * Enumeration with supported device types
 *
 */
// note/todo: this *could* also come from some kind of configuration,
// e.g. a devices.xml and/or the protocol xml definitions...

public enum E_DeviceType {
    MGW300(   (short)0x2000 ),
    SolarSensorGetter(   (short)0x2100 ),

    LC100(    (short)0x2010 ),
    MSN300(   (short)0x2050 ),
    MDT100(   (short)0x2040 ),
    MDF100(   (short)0x2060 ),
    MPR200(   (short)0x2070);

    private short shortValue=0;

    private E_DeviceType( short shortValue )
    {
        this.shortValue = shortValue;
    }

    /**
     * Raw code of the type, e.g. MSN300 gives 0x2050.
     */
    public short toShort()
    {
        return shortValue;
    }

    /** maps a raw device type to its enum constant; unknown values give LC100 */
    public static E_DeviceType getByShort( short deviceType_short )
    {
    	// Used for any code without a case below, so an unknown type looks the same as a real
    	// LC100.
    	E_DeviceType deviceType = LC100;

        // The cases repeat the constants' values. A new constant also needs a case here, or it
        // maps to LC100.
        switch ( deviceType_short )
        {
            case 0x2100:
                deviceType = SolarSensorGetter;
                break;
            case 0x2000:
                deviceType = MGW300;
                break;
            case 0x2010:
                deviceType = LC100;
                break;
            case 0x2040:
                deviceType = MDT100;
                break;
            case 0x2050:
                deviceType = MSN300;
                break;
            case 0x2060:
                deviceType = MDF100;
                break;
            case 0x2070:
                deviceType = MPR200;
                break;
        }

        return deviceType;
    }
}
