/*
 * Holds the fonts, colours and draw style (holes or no holes) used to render a chart. The draw
 * style is stored as an int code and can be set either from that code or from its display text.
 * Display text is either the native English key or its translation through LanguageManager, chosen
 * by a bnative flag. The presentation list, the int codes and the text setter all share the same
 * two keys, so a list selection can be mapped back to a stored style.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

import multilizer.Translator;

public class ChartControlStyle implements ChartDefinitions
{
    private Translator m_translator = new Translator();

    /**
     * Style codes double as indexes into getChartDrawStylePresentations, so index 0 is holes and
     * index 1 is no holes.
     */
    public static final int CHARTDRAWSTYLE_HOLES = 0;
    public static final int CHARTDRAWSTYLE_NOHOLES = 1;
    /**
     * Untranslated keys: returned as-is in native mode and passed to simpleTranslate otherwise;
     * setChartDrawStyle(String) matches against them.
     */
    public static final String chartdrawstyleHolesPresentation = "Holes";
    public static final String chartdrawstyleNoholesPresentation = "No holes";
    
    /**
     * Font names go through LanguageManager so that the chosen face can render the current
     * language.
     */
    private Font m_fontUnit = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);
    private Font m_fontIntervals = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8);
    
    private Color m_backgroundColor;
    private Color m_foregroundColorIntervals;
    
    private Color m_foregroundColorYUnit;    
    private Color m_foregroundColorYAxis;
    private Color m_foregroundColorYDecorations;    

    private Color m_foregroundColorXUnit;    
    private Color m_foregroundColorXAxis;
    private Color m_foregroundColorXDecorations;    

    /**
     * Holds only CHARTDRAWSTYLE_HOLES or CHARTDRAWSTYLE_NOHOLES, because the constructor and both
     * setters store nothing else.
     */
    private int m_ChartDrawStyle; 
    
    public ChartControlStyle()
    {
    	m_fontIntervals = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 8);
    	m_backgroundColor = DEFAULT_BACKGROUND_COLOR;
    	m_foregroundColorIntervals = new Color(0, 0, 0);
    	
    	m_foregroundColorYUnit = new Color(0, 0, 0);
    	m_foregroundColorYAxis = new Color(0, 0, 0);
    	m_foregroundColorYDecorations = new Color(0, 0, 0);
    	
    	m_foregroundColorXUnit = new Color(0, 0, 0);
    	m_foregroundColorXAxis = new Color(0, 0, 0);
    	m_foregroundColorXDecorations = new Color(0, 0, 0);
    	
    	m_ChartDrawStyle = CHARTDRAWSTYLE_HOLES;
    }
    
    public int getChartDrawStyle()
    {
    	return m_ChartDrawStyle;
    }
    
    /**
     * Builds a new translated list on each call, in code order, so a chosen index can go straight
     * to setChartDrawStyle(int).
     */
    public Vector getChartDrawStylePresentations()
    {
    	Vector presentations = new Vector();
    	presentations.add(LanguageManager.instance().simpleTranslate(chartdrawstyleHolesPresentation));
    	presentations.add(LanguageManager.instance().simpleTranslate(chartdrawstyleNoholesPresentation));
    	
    	return presentations;
    }
    
    /**
     * With bnative true this returns the English key; otherwise it returns the translation, e.g.
     * NOHOLES with false yields simpleTranslate("No holes"). The empty fallback is never reached
     * while the style holds a valid code.
     */
    public String getChartDrawStylePresentation(boolean bnative)
    {
    	String result = "";
    	
		if(m_ChartDrawStyle == CHARTDRAWSTYLE_HOLES)
		{
			result = chartdrawstyleHolesPresentation;
		}
		else if(m_ChartDrawStyle == CHARTDRAWSTYLE_NOHOLES)
		{
			result = chartdrawstyleNoholesPresentation;
		}

    	if(bnative == true)
    		return result;
    	else
    		return LanguageManager.instance().simpleTranslate(result);	
    }

    /**
     * Needs an exact, case-sensitive match against the native key when bnative is true, or against
     * its translation otherwise; unmatched text leaves the style unchanged, and a null argument
     * throws NullPointerException.
     */
    public void setChartDrawStyle(String chartdrawstylePresentation, boolean bnative)
    {
    	if(chartdrawstylePresentation.equals(bnative?chartdrawstyleHolesPresentation:LanguageManager.instance().simpleTranslate(chartdrawstyleHolesPresentation)) == true)
    	{
    		m_ChartDrawStyle = CHARTDRAWSTYLE_HOLES;
    	}
    	else if(chartdrawstylePresentation.equals(bnative?chartdrawstyleNoholesPresentation:LanguageManager.instance().simpleTranslate(chartdrawstyleNoholesPresentation)) == true)
    	{
    		m_ChartDrawStyle = CHARTDRAWSTYLE_NOHOLES;
    	}
    	
    }
    
    /**
     * Codes other than the two known ones are ignored, so setChartDrawStyle(2) keeps the current
     * style.
     */
    public void setChartDrawStyle(int newstyle)
    {
    	if(newstyle == CHARTDRAWSTYLE_HOLES || newstyle == CHARTDRAWSTYLE_NOHOLES)
    	{
    		m_ChartDrawStyle = newstyle;
    	}
    }
    
    public Font getFontUnit()
    {
        return m_fontUnit;
    }

    /**
     * Stores the reference as given, with no null check; AWT Font and Color are immutable, so
     * sharing them with callers is harmless.
     */
    public void setFontUnit(Font newfont)
    {
    	m_fontUnit = newfont;
    }
    
    public Font getFontIntervals()
    {
        return m_fontIntervals;
    }
    
    public void setFontIntervals(Font newfont)
    {
    	m_fontIntervals = newfont;
    }
    
    public Color getBackgroundColor()
    {
    	return m_backgroundColor;
    }
    
    public void setBackgroundColor(Color newcolor)
    {
    	m_backgroundColor = newcolor;
    }
    
    public Color getForegroundColorIntervals()
    {
    	return m_foregroundColorIntervals;
    }

    public void setForegroundColorYUnit(Color newcolor)
    {
    	m_foregroundColorYUnit = newcolor;
    }
    
    public Color getForegroundColorYUnit()
    {
    	return m_foregroundColorYUnit;
    }

    public void setForegroundColorYAxis(Color newcolor)
    {
    	m_foregroundColorYAxis = newcolor;
    }
    
    public Color getForegroundColorYAxis()
    {
    	return m_foregroundColorYAxis;
    }

    public void setForegroundColorYDecorations(Color newcolor)
    {
    	m_foregroundColorYDecorations = newcolor;
    }
    
    public Color getForegroundColorYDecorations()
    {
    	return m_foregroundColorYDecorations;
    }

    
    public void setForegroundColorXUnit(Color newcolor)
    {
    	m_foregroundColorXUnit = newcolor;
    }
    
    public Color getForegroundColorXUnit()
    {
    	return m_foregroundColorXUnit;
    }
    
    public void setForegroundColorXAxis(Color newcolor)
    {
    	m_foregroundColorXAxis = newcolor;
    }
    
    public Color getForegroundColorXAxis()
    {
    	return m_foregroundColorXAxis;
    }
    
    public void setForegroundColorXDecorations(Color newcolor)
    {
    	m_foregroundColorXDecorations = newcolor;
    }
    
    public Color getForegroundColorXDecorations()
    {
    	return m_foregroundColorXDecorations;
    }
} // end of ChartControlStyle
