/*
 * Gathers status from one service fetch: maintenance and overload flags plus warning and error
 * messages, false or empty until filled.
 */
package com.selmerex.webservices;

import java.util.ArrayList;

public class WebServiceLog
{
    public boolean downForMaintenance = false;
    public boolean downDueToOverload = false;
    public ArrayList< String > warningList = new ArrayList< String >();
    public ArrayList< String > errorList = new ArrayList< String >();
}
