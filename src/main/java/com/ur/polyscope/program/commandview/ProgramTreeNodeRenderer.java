package com.ur.polyscope.program.commandview;

import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.swing.extensible.PostTreeCellRenderer;

import java.awt.Component;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;

/**
 * Gives the icon and text the program tree shows for the nodes it supports.
 */
public interface ProgramTreeNodeRenderer {

    boolean isSupported(AbstractProgramNode programNode);

    Icon getIcon(AbstractProgramNode node, boolean isNodeDefined);

    String getText(AbstractProgramNode node, boolean isNodeDefined);

    /**
     * Applies the bound node renderers to the program tree's cells: a node one of them supports
     * shows that renderer's icon and text.
     */
    class TreeCellAdapter implements PostTreeCellRenderer {
        private final Set<ProgramTreeNodeRenderer> renderers;

        @Inject
        public TreeCellAdapter(Set<ProgramTreeNodeRenderer> renderers) {
            this.renderers = renderers;
        }

        @Override
        public Component getTreeCellRendererComponent(Component component, JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof AbstractProgramNode && component instanceof JLabel) {
                AbstractProgramNode node = (AbstractProgramNode) value;
                for (ProgramTreeNodeRenderer each : renderers) {
                    if (each.isSupported(node)) {
                        boolean defined = !node.isUndefined();
                        ((JLabel) component).setText(each.getText(node, defined));
                        ((JLabel) component).setIcon(each.getIcon(node, defined));
                        break;
                    }
                }
            }
            return component;
        }
    }
}
