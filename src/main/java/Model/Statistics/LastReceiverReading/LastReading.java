package Model.Statistics.LastReceiverReading;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

public class LastReading
{
    // all logger with last reading from the receiver
    private HashMap<Integer, AcousticLogger> readedObjects;
    private Date readingDate;
    private int dayVersion;

    protected LastReading()
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = new Date();
        this.dayVersion=-1;
    }

    public LastReading(Date readingDate, int dayVersion)
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = readingDate;
        this.dayVersion = dayVersion;
    }

    public LastReading(int dayVersion)
    {
        super();
        this.readedObjects = new HashMap<Integer, AcousticLogger>();
        this.readingDate = new Date();
        this.dayVersion = dayVersion;
    }

    public void clearReadedLogger()
    {
        PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();
        Transaction tx = pm.currentTransaction();

        tx.begin();
        readedObjects.clear();   
        JDOHelper.makeDirty(this, "readedObjects");
        tx.commit();
        pm.refreshAll();
    }
    public void setReadingDate(Date readingDate)
    {
        this.readingDate = readingDate;
    }

    public void setDayVersion(int dayVersion)
    {
        this.dayVersion = dayVersion;
    }

    public void addReadedLogger(AcousticLogger logger)
    {
        this.readedObjects.put(new Integer(logger.getSerialNumber()),logger);
    }


    public String getReadingDate()
    {
        String result="";
        SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");
            
        if(this.readingDate!= null)
        {
            result = curSimpleDateFormatDateTimeSys.format(this.readingDate);    
        }

        return result;
    }

    public Vector<String> getHeaderInformation()
    {
        if(this.dayVersion==1)
        {
            return getOnDayHeader();
        }
        else
        {
            return getFourteenDayHeder();
        }
    }

    private Vector<String> getFourteenDayHeder()
    {
        Vector<String>result = new Vector<String>();
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportActLow","AL"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportActHigh","AH"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastDateLevel","Pegel Datum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastLevel","letzter Pegel"));
        return result;
    }

    private Vector<String> getOnDayHeader()
    {
        Vector<String>result = new Vector<String>();
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportLevel","Pegel"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportHistoryLevel","historik Pegel"));
        result.add(LocationTransform.getInstance().getLangValue("LastReadingReportQuality","Qualit\u00e4t"));
        return result;
    }

    public Vector<Object>[]getData()
    {
        if(this.dayVersion==1)
        {
            return getOneDayData();
        }
        else
        {
            return getFourteenDayData();
        }
    }

    private Vector<Object>[] getOneDayData()
    {
        if(readedObjects!=null && !readedObjects.isEmpty())
        {
            Vector<Object>[]result = new Vector[6];
            for(int i=0;i<result.length;i++)
            {
                result[i]=new Vector<Object>();
            }

            SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");

            PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();


            
            ArrayList keylist =new ArrayList(readedObjects.keySet());
            Collections.sort(keylist);// sort serial number
            for(Object curKey:keylist)
            {
                AcousticLogger curLog = readedObjects.get((Integer)curKey);

                result[0].add(new Integer(curLog.getSerialNumber()));
                result[1].add(getLeakState(curLog.getStatusLeak()));
                result[2].add(curSimpleDateFormatDateTimeSys.format(curLog.getDateTimeReciver()));

                Query queryLoggerMeasuared = pm.newQuery(MeasuredValue.class, "log == :val");
                queryLoggerMeasuared.setOrdering("selectionDay descending");
                Collection resultLoggerMeasuredValue = (Collection) queryLoggerMeasuared.execute(curLog);
                if(resultLoggerMeasuredValue!=null && !resultLoggerMeasuredValue.isEmpty())
                {
                    Iterator<?> iter = resultLoggerMeasuredValue.iterator();
                    if(iter.hasNext())
                    {   
                        MeasuredValue curMess = (MeasuredValue) iter.next();
                        result[3].add(""+curMess.getLevel());
                        result[4].add(""+curMess.getLevelHitory());
                        result[5].add(""+curMess.getQuality());
                    }
                }
                else
                {
                    result[3].add("");
                    result[4].add("");
                    result[5].add("");
                }
                queryLoggerMeasuared.close(resultLoggerMeasuredValue);
            }              
            return result;          
        }
        else
        {
            return null;
        }

       
    }

    private Vector<Object>[] getFourteenDayData()
    {
        if(readedObjects!=null && !readedObjects.isEmpty())
        {
            Vector<Object>[]result = new Vector[7];
            for(int i=0;i<result.length;i++)
            {
                result[i]=new Vector<Object>();
            }

            SimpleDateFormat curSimpleDateFormatDateTimeSys = new SimpleDateFormat(
            "dd.MM.yyyy | HH:mm");

            SimpleDateFormat curSimpleDateFormatDateSys = new SimpleDateFormat(
                    "dd.MM.yyyy");


            PersistenceManager pm= ProgramProperties.getInstance().getPersistenceManager();


            
            ArrayList keylist =new ArrayList(readedObjects.keySet());
            Collections.sort(keylist);// sort serial number
            for(Object curKey:keylist)
            {
                AcousticLogger curLog = readedObjects.get((Integer)curKey);

                result[0].add(new Integer(curLog.getSerialNumber()));
                result[1].add(getLeakState(curLog.getStatusLeak()));
                result[2].add(new Integer(curLog.getCurrentLow()));
                result[3].add(new Integer(curLog.getCurrentHigh()));
                result[4].add(curSimpleDateFormatDateTimeSys.format(curLog.getDateTimeReciver()));

                Query queryLoggerMeasuared = pm.newQuery(MeasuredValue.class, "log == :val");
                queryLoggerMeasuared.setOrdering("selectionDay descending");
                Collection resultLoggerMeasuredValue = (Collection) queryLoggerMeasuared.execute(curLog);
                if(resultLoggerMeasuredValue!=null && !resultLoggerMeasuredValue.isEmpty())
                {
                    Iterator<?> iter = resultLoggerMeasuredValue.iterator();
                    if(iter.hasNext())
                    {   
                        MeasuredValue curMess = (MeasuredValue) iter.next();
                        result[5].add(curSimpleDateFormatDateSys.format(curMess.getSelectionDay()));
                        result[6].add(""+curMess.getLevel());           
                    }
                }
                else
                {
                    result[5].add("");
                    result[6].add("");
                }
                queryLoggerMeasuared.close(resultLoggerMeasuredValue);
            }              
            return result;          
        }
        else
        {
            return null;
        }
    }

    private String getLeakState(int leakState)
    {  
        switch(leakState)
        {
            case 0:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak","kein Leck");
            }
            case 1:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak","m\u00f6gliches Leck");
            }
            case 2:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportLeak","Leck");
            }

            case 3:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak","kein Leck");
            }
            case 4:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak","m\u00f6gliches Leck");
            }
            case 5:
            {
                return LocationTransform.getInstance().getLangValue("LastReadingReportLeak","Leck");
            }
        }
        return "--";
    }

    public int getDayVersion()
    {
        return dayVersion;
    }
}
