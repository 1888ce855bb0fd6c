package Model.Project;

import java.awt.Color;

/**
 * 代表用于组织区域中分配位置的颜色选择。
 * 该选择还可以控制颜色选择对用户的使用。 该选择是由ColorChooser显示的。
 */
public class ColorChoice {
	private Color color;
	private String name;
	private boolean enable;
	/**
	 * Stays -1 until ColorChooser assigns the list position.
	 */
	private int index = -1;
	private ColorChooser chooser = null;
	
	/**
	 * Constructor.
	 * @param color 表示选择的颜色。
	 * @param name 颜色名称。
	 * @param enable 用户是否可以选择该颜色。
	 */
	public ColorChoice(Color color, String name, boolean enable) {
		//设置颜色
		this.color = color;
		this.name = name;
		this.enable = enable;
	}

	/**
	 * @param enable
	 * True if the user can choose this color otherwise false.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
		// Lets the chooser move its selection off this entry if it was just disabled. The chooser
		// is null until it registers, or after it is detached.
		if (this.chooser != null) {
			this.chooser.fireItemStateChanged();
		}
	}
	
	/**
	 * @return
	 * True if the var enable is true otherwise false.
	 */
	public boolean isEnable(){
		return enable;
	}
	
	/**
	 * @return
	 * Returns the stored color.
	 */
	public Color getColor() {
		return this.color;
	}
	
	/**
	 * @return
	 * Returns the index of this instance. Is a readly method for the package.
	 */
	protected int getIndex() {
		return index;
	}

	/**
	 * @param index
	 * Sets the index of this choice in the chooser list.
	 */
	protected void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the instance of the ColorChooser or null if this coice is delated.
	 * @param chooser
	 * The instance to injekt on the consructor othewise null.
	 */
	public void setChooser(ColorChooser chooser) {
		this.chooser = chooser;
	}
	
	/**
	 * @return
	 * Returns the name of the color from constructor.
	 */
	public String getStringColor() {
		return this.name;
	}
}
