/*
 * Singleton combo box that lists color names in the same order as the choices array, so a selected
 * index maps directly to a ColorChoice. It registers itself with ColorChancheEventMulticaster.
 * Color events enable or disable the matching choice, and ColorChoice.setEnable calls back
 * fireItemStateChanged so that a disabled selection moves on to the next entry. The item listener
 * applies the same move on every selection, and the renderer greys out disabled names. clear
 * detaches the listeners and empties both the list and the choices array.
 */
package Model.Project;

import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventListener;
import Model.Events.District.ColorChancheEventMulticaster;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 处理所有可用的颜色以显示Main模块中的区域。
 *  此单例类在用户的选择中是全局的。
 */
public class ColorChooser extends JComboBox<Object> implements ColorChancheEventListener {
	private ComboListener comListener = new ComboListener();
	private static ColorChooser instance;
	/**
	 * Index 0 is a blank entry with no color. getColorChoice(Color) skips null colors, so color
	 * events can never disable it.
	 */
	private ColorChoice[] choices = { 
			new ColorChoice(null, "", true), 
			new ColorChoice(Color.black, "black", true),
			new ColorChoice(Color.blue, "blue", true ), 
			new ColorChoice(Color.cyan, "cyan", true), 
			new ColorChoice(Color.darkGray, "darkGray", true), 
			new ColorChoice(Color.green, "green", true), 
			new ColorChoice(Color.lightGray, "lightGray", true), 
			new ColorChoice(Color.magenta, "magenta", true), 
			new ColorChoice(Color.orange, "orange", true), 
			new ColorChoice(Color.pink, "pink", true),
			new ColorChoice(Color.red, "red", true), 
			new ColorChoice(Color.white, "white", true), 
			new ColorChoice(Color.yellow, "yellow", true),
			new ColorChoice(new Color(70, 130, 180), "steelblue", true), 
			new ColorChoice(new Color(230, 240, 140), "khaki", true),
			new ColorChoice(new Color(255, 127, 80), "coral", true), 
			new ColorChoice(new Color(32, 178, 170), "lightseagreen", true),
			new ColorChoice(new Color(210, 180, 140), "tan", true), 
	};

	/**
	 * Erzeugt eine statische Referenz oder liefert diese zurück.
	 */
	public synchronized static ColorChooser getInstance(){
		if(instance == null){
			instance = new ColorChooser();
		}
		return instance;
	}
	
	/**
	 *  Privater Konstruktor; füllt die Liste und registriert die Instanz als ColorChancheEventListener.
	 */
	private ColorChooser() {
		for (int i = 0; i < this.choices.length; i++) {
			this.choices[i].setIndex(i);
			this.choices[i].setChooser(this);
			this.addItem(this.choices[i].getStringColor());
		}
		this.setRenderer(new ListCellRender());
		addItemListener(comListener);
		// Starts on black at index 1.
		this.setSelectedIndex(1);
		addColorChancheEventListener(this);
	}
	
	/**
	 * Dieser muss aufgerufen werden wenn die Komponete disposed wird um das ColorChooser Objekt zu entfernen.
	 * Die Richtige Resource freigabe wird durch die Remove Methoden durchgeführt.
	 */
	public void clear(){
		// After clear the choices array is null, so lookups by index or by color no longer work on
		// this instance. The item listener is removed before removeAllItems so that emptying the
		// list does not run the enabled check.
		this.choices = null;
		this.removeItemListener(comListener);
		this.removeColorChancheEventListener(this);
		this.removeAllItems();
	}

	/**
	 * 返回ColorChoice列表中当前选定的颜色选择对象。
	 *  默认情况下，此方法返回颜色为黑色的颜色选择对象。
	 */
	public ColorChoice getChosenColor() {
		// Relies on each item index equalling its choice index, as set in the constructor.
		return this.choices[this.getSelectedIndex()];
	}
	
	/**
	 * Returns the ColorChoice object for a given color if color is not null otherwise null.
	 * @param color
	 */
	public ColorChoice getColorChoice(Color color){
		if(color != null){
			for(int i = 0; i < this.choices.length; i++){
				if(this.choices[i].getColor() != null)
					if(this.choices[i].getColor().equals(color))
						return this.choices[i];
			}
			return null;
		} else
			return null;
	}
	
	/**
	 *  ColorChooser上注册ColorChancheEvent Listener
	 */
	public void addColorChancheEventListener(ColorChancheEventListener ccel){
		ColorChancheEventMulticaster.getInstance().add(ccel);
	}
	
	/**
	 * Entfernt den ColorChancheEventListener.
	 */
	public void removeColorChancheEventListener(ColorChancheEventListener ccel){
		ColorChancheEventMulticaster.getInstance().remove(ccel);
	}
	
	/**
	 * 检查当前选择是否仍可用，不可用时切换到下一项。
	 */
	protected void fireItemStateChanged(){
		this.actionPreformedItemStateChaned(this);
	}

	/**
	 * Hilfs Methode
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 * 
	 * Sorgt dafür das immer nur ColorChoice objecte selektiert werden können für welche isEnable true ist.
	 */
	private void actionPreformedItemStateChaned (JComboBox<Object> box) {
		int index = box.getSelectedIndex();
		ColorChoice cc = getColorChoice(index);
		if(!cc.isEnable()){
			// Moves one step forward, wrapping from the last entry to 0. setSelectedIndex fires a
			// new SELECTED event that ComboListener sends back here, so a run of disabled entries
			// is skipped one at a time. For example, with red (10) and white (11) disabled,
			// selecting red ends on yellow (12).
			if(index+1 > box.getItemCount() - 1)	// 最后一项时回到第一项
				index = -1;
			box.setSelectedIndex(index + 1);
		}
	}
	
	/**
	 * 通过索引返回choices 对象数组的一个ColorChoice对象。
	 */
	private ColorChoice getColorChoice(int index) {
		return this.choices[index];
	}
	
	/**
	 * 实现了Interface ColorChancheEventListener中的此方法，用于单颜色变化时间，此方法更新相应的choices上相同的choice的值
	 */
	@Override
	public void handelColorChancheEvent(ColorChancheEvent e) {
		// 仅处理带颜色的事件
		if(e.getColor()!=null){
			//disable colors
			if(e.getEnableState() == ColorChancheEvent.DISABLE_COLOR){
				// Color.equals compares RGB and alpha values, so any Color with the same value
				// finds the listed choice.
				getColorChoice(e.getColor()).setEnable(false);
			}
			//enable colors
			else if(e.getEnableState() == ColorChancheEvent.ENABLE_COLOR){
				getColorChoice(e.getColor()).setEnable(true);
			}
		}
	}
	
	/**
	 * 选择不可用的项时切换到下一项
	 */
	private class ComboListener implements ItemListener{
		@Override
		public void itemStateChanged(ItemEvent e) {
			if(ItemEvent.SELECTED == e.getStateChange()){
				JComboBox box = (JComboBox)e.getSource();
				if(box != null)
					actionPreformedItemStateChaned(box);
			}
		}
	}
	
	/**
	 * ColorChoice ListRender使用
	 */
	private class ListCellRender extends DefaultListCellRenderer{
		
		@Override
		public Component
			getListCellRendererComponent(JList<?> list, Object value,
										int index, boolean isSelected,
										boolean cellHasFocus) {
			// Index -1 is the closed box's own display and is always drawn black. List rows of
			// disabled choices are drawn light gray.
			if(index > -1){
				if(!getColorChoice(index).isEnable()){
					setText(value.toString());
					setForeground(Color.lightGray);
					return this;
				} else {
					setText(value.toString());
					setForeground(Color.black);
					return this;
				}
			} else {
				setText(value.toString());
				setForeground(Color.black);
				return this;
			}
		}
	}

}
