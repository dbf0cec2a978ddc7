/*
 * Builds a TableBorder for office tables by zeroing line widths and marking each of the six border
 * lines valid.
 */
package org.norverio.library.openoffice;

import com.sun.star.table.TableBorder;

public class NorverioOOTableBorder extends TableBorder
{
    public static TableBorder getEmptyBorder()
    {
        TableBorder border = new TableBorder();

        border.TopLine.InnerLineWidth = 0;
        border.TopLine.OuterLineWidth = 0;
        // Each Is…Valid flag is set to true so that the office suite applies that line instead of
        // ignoring it.
        border.IsTopLineValid = true;

        border.BottomLine.InnerLineWidth = 0;
        border.BottomLine.InnerLineWidth = 0;
        border.IsBottomLineValid = true;

        border.LeftLine.InnerLineWidth = 0;
        border.LeftLine.InnerLineWidth = 0;
        border.IsLeftLineValid = true;

        border.RightLine.InnerLineWidth = 0;
        border.RightLine.InnerLineWidth = 0;
        border.IsRightLineValid = true;

        border.HorizontalLine.InnerLineWidth = 0;
        border.HorizontalLine.OuterLineWidth = 0;
        border.IsHorizontalLineValid = true;

        border.VerticalLine.InnerLineWidth = 0;
        border.VerticalLine.OuterLineWidth = 0;
        border.IsVerticalLineValid = true;

        return border;
    }
}
