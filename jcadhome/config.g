CONFIG.G
411
;FILE CONFIGURATION
./,./jcadhome/lib/
./,./jcadhome/lib/
;
./,./jcadhome/lib/
./,./jcadhome/lib/
;
;
;
;
jcadhome/fonts/
jcadhome/help/
jcadhome/shells/
;NUMERIC PARAMETERS
;COLOR PARAMETERS
Schematic Color Map
0 7
1 2
2 3
3 5
4 6
5 4
6 12
7 14
10 11
;
Layout Color Map
0 7
1 9
2 10
3 12
4 4
5 6
6 13
7 14
8 11
9 3
10 5
;
Oscilloscope Layer Map
;
black
0
red
1
green
2
yellow
3
blue
4
magenta
5
cyan
6
white
7
grey
8
orange
9
light green
10
light blue
11
pink
12
dark red
13
light grey
14
dark green
15
;
0 0 0 0
1 255 60 60
2 0 220 0
3 255 255 0
4 80 120 255
5 255 0 255
6 0 255 255
7 255 255 255
8 128 128 128
9 255 160 0
10 128 255 128
11 128 192 255
12 255 160 200
13 160 0 0
14 200 200 200
15 0 128 0
;
;ON/OFF PARAMETERS
;SPECIAL STRINGS
;
;STRING CONSTANTS
1 0
20 .drw
21 plt
22 wdp
24 .lib
28 .drw
30 JCAD-LIBENTRY
31 JCAD-DRAWING
50 %LOC
54 LOC
62 COLUMN
65 %PADLIB
79 LAYSHOW
100 Component text: 
101 Library to read: 
102 Library to write: 
103 Drawing to read: 
104 Drawing to write: 
105 Property name: 
106 Property value: 
107 Component name: 
108 Signal text: 
109 Pin name: 
112 Font (0-9, A-Z): 
117 Are you sure (y/n)? 
122 Layer: 
123 Layer: 
138 Signal text: 
141 X: 
142 Y: 
148 Layer name: 
150 Library entry properties
151 Component properties
156 Properties
158 Attached
159 Name
160 Font,layer Just. Value
161 Library
164 Connected to pin
165 Not connected
180 Text
181 left
182 right
183 centre
187 Signal
189 Signal point
196 LAYHIDE
197 LAYACTIVE
198 LAYCOLMAP
201 LAYNAMES
218 SIGNUM
251 Current directory: 
269 Signal width: 
334 Files
335 Colours
336 Display
337  (click a value to change it)
381 Current directory:
382 Drawing paths
383 Library paths
387 90
388 180
389 270
411 Rotation
412 degrees
413 mirrored
700 LOCMODE
701 LOCSTART
;
;ERROR MESSAGES
300[W] Could not write the drawing
330[W] Could not write the library
408[W] No design file given
508[W] Library already read
520[W] Drop the attached object first
522[W] No line close to the cursor
530[W] No signal point close to the cursor
531[W] No component close to the cursor
534[W] Font not loaded
535[W] Property %1 not found
540[W] Library entry is used in the drawing
543[W] No pin close to the cursor
544[W] No text or property attached
545[W] Something is attached already
551[W] Drop the attachment first
554[W] Component %1 not found
576[W] Layer must be 0 to 255
578[W] No group attached
581[W] No line close to the cursor
586[W] Cannot rotate a connected component
601[I] Done
605[I] Reduced grid
606[I] Normal grid
613[I] Connected to pin
614[I] Joined to signal point
615[I] Signals joined
620[W] File %1 not found
621[I] No more matches
622[I] %1 matches found
639[W] Failed, see the output
679[W] Not available in this window
720[W] No component being edited
747[W] Bad coordinates
752[W] No group defined
756[W] The local library is empty
778[W] No other window to switch to
783[W] No component close to the cursor
816[W] No component selected
996[W] Signal would close a loop
;
;BOM DEFINITIONS
Parts list;.bom;YES; ;\n;\014;-1
+Qty;QTY;4;NO;,;NO
+Location;LOC;20;YES;,;NO
+Part;MNAME;16;NO;,;NO
+Value;VALUE;10;NO;,;NO
;
;SIMULATION CONFIGURATION
spicecmd=ngspice -b
spicelibpath
./,./jcadhome/lib/
;
;DECODING CONFIGURATION
;KEYBOARD CONFIGURATION
;KEYBOARD MACROS
;MENU CONFIGURATION
; end of preselection
T:---C-------VU--:0:File>
A:-----------VU--:262:Read drawing
A:-----------VU--:271:Write drawing as
A:-----------VU--:670:Save drawing
A:-----------VU--:261:Read system library
A:---C-------VU--:263:Read local library
A:---C-------VU--:273:Write local library
A:-----------VU--:2007:Print
A:-----------VU--:2020:Page setup
A:---C-------VU--:254:Exit
;
T:-----------VU--:0:Components>
A:-----------VU--:216:Load component by name
A:-----------VU--:314:Component list
A:-----------VU--:213:Attach component
A:-----------VU--:494:Attach component alone
A:-----------VU--:214:Delete component
A:-----------VU--:652:Rotate attached
A:-----------VU--:236:Flip signal drawing
A:-----------VU--:253:Drop attachment
A:-----------VU--:595:Attach closest
A:-----------VU--:2019:Renumber locations
;
T:-----------VU--:0:Signals and texts>
A:-----------VU--:231:Start/continue signal
A:-----------VU--:221:Attach signal point
A:-----------VU--:234:Delete signal point
A:-----------VU--:222:Move to closest point
A:-----------VU--:321:Text on signal point
A:-----------VU--:323:Create property
A:-----------VU--:324:Attach property
A:-----------VU--:2002:Attach text
A:-----------VU--:480:Net display none
A:-----------VU--:482:Net display all
;
T:---C-------VU--:0:Settings>
A:---C-------VU--:509:Line width
A:---C-------VU--:344:Layer
A:---C-------VU--:325:Font
A:---C-------VU--:510:Justification
A:-----------VU--:294:Reduce grid
A:---C-----------:295:Reduce grid
A:---C-------VU--:403:Snap to grid
A:---C-------VU--:486:Move absolute
A:---C-------VU--:487:Move relative
A:---C-------VU--:289:Zoom in
A:---C-------VU--:290:Zoom out
A:-----------VU--:296:Redraw
;
T:-----------VU--:0:Groups and search>
A:-----------VU--:281:Define group
A:-----------VU--:282:Attach group
A:-----------VU--:890:Place copy of group
A:-----------VU--:329:Find next
A:-----------VU--:330:Find by property
A:-----------VU--:353:Find menu
;
T:-----------V---:0:Output>
A:-----------V---:2005:Netlist
A:-----------V---:2006:Bill of materials
A:-----------V---:2009:Run SPICE
A:-----------V---:2010:Write SPICE .cir
A:-----------V---:2011:Write SPICE .sbc
A:-----------V---:2012:Write SPICE .lib
;
T:---C-----------:0:Component editor>
A:---C-----------:219:Create component
A:---C-----------:220:Edit component
A:---C-----------:223:Draw line
A:---C-----------:233:Line auto
A:---C-----------:238:Circle
A:---C-----------:237:Circle to arc
A:---C-----------:215:Attach point
A:---C-----------:224:Delete point
A:---C-----------:225:Add text
A:---C-----------:226:Add pin
A:---C-----------:227:Delete pin
A:---C-----------:346:Create property
A:---C-----------:242:Attach property
A:---C-----------:217:Delete component
A:---C-----------:253:Drop attachment
;
A:I--------------:2014:Add property
A:I--------------:2015:Delete property
A:I--------------:2016:Copy properties
A:I--------------:2017:Paste properties
A:I--------------:2018:Match/no match
A:-----L---------:700:Accept line
A:-----L---------:709:Previous value
A:-----L---------:720:Clear line
T:I--C--M----VU--:0:Windows>
A:-----------VU--:313:Schematic
A:-----------VU--:622:Layout
A:-----------VU--:311:Component editor
A:---C-------VU--:312:Property window
A:-----------VU--:2013:Property list
A:---C-------VU--:328:Options
A:I--C--M----VU--:383:Previous window
A:I--C--M----VU--:2008:About
;
;
