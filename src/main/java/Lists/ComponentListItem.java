package Lists;

import Structs.Comp;

// node of a singly linked list of components
class ComponentListItem {
    /**
     * One node holds one component; nxt links to the next node.
     */
    public Comp entry;
    public ComponentListItem nxt;
}
